/*
 * Serializable record of one sync error, pairing the time it occurred with its message text.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * The occurredAt field is read and written as an ISO-8601 timestamp string, not a number.
 */
@Serializable
data class SyncErrorDto(
    @Serializable(with = InstantIso8601Serializer::class)
    val occurredAt: Instant,
    val message: String
)
