/*
 * Serializable record of one user's availability: UUID, optional email, time zone id, work week
 * and events.
 */
package org.jetbrains.patronus.api.dto.availability

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * userId uses UuidSerializer because kotlinx.serialization has no built-in serializer for
 * java.util.UUID.
 */
@Serializable
data class UserAvailabilityDto(
    @Serializable(with = UuidSerializer::class) val userId: UUID,
    val email: String?,
    val timeZoneId: String,
    val workWeek: WorkWeekDto,
    val events: List<AvailabilityEventDto>,
)
