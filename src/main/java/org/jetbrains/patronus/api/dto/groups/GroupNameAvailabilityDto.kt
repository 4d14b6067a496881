package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/** Группы: DTO доступности имени группы. */
@Serializable
data class GroupNameAvailabilityDto(
    val available: Boolean,
    val conflictsWith: String? = null
)
