/*
 * Serializable pairing of an alias name with a flag marking whether it has usages.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupAliasDto(
    val name: String,
    val hasUsages: Boolean,
)
