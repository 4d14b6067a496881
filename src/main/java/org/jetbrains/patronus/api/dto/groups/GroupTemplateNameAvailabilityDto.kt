/*
 * Serializable payload carrying a single boolean that reports name availability.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupTemplateNameAvailabilityDto(
    val available: Boolean,
)
