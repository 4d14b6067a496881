/*
 * Serializable key/value attribute entry with optional direct and inherited values, which default
 * to null, plus an inherited flag defaulting to false and template-requirement and missing-value
 * flags.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupAttributeDto(
    val key: String,
    val value: String?,
    val directValue: String? = null,
    val inheritedValue: String? = null,
    val inherited: Boolean = false,
    val requiredByTemplate: Boolean,
    val missingValue: Boolean,
)
