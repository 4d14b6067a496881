/*
 * Wraps one string, which kotlinx.serialization encodes as an object with a single value field.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class SetGroupAttributeRequestDto(
    val value: String,
)
