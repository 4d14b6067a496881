package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/**
 * Attribute key-value pair of a group.
 */
@Serializable
data class GroupAttributeInputDto(
    val key: String,
    val value: String,
)
