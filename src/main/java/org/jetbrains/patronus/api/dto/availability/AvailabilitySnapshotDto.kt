/*
 * Holds per-user availability for a coverage window and the time it was refreshed;
 * kotlinx.serialization writes each of the three Instant fields as an ISO-8601 string.
 */
package org.jetbrains.patronus.api.dto.availability

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

@Serializable
data class AvailabilitySnapshotDto(
    @Serializable(with = InstantIso8601Serializer::class)
    val coverageFrom: Instant,
    @Serializable(with = InstantIso8601Serializer::class)
    val coverageUntilExclusive: Instant,
    @Serializable(with = InstantIso8601Serializer::class)
    val refreshedAt: Instant,
    val users: List<UserAvailabilityDto>,
)
