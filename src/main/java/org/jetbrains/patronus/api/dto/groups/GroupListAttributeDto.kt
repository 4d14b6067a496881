package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/** Группы: DTO. */
@Serializable
data class GroupListAttributeDto(
    val key: String,
    val value: String
)
