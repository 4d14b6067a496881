/*
 * Wraps one Instant that kotlinx.serialization reads and writes as an ISO-8601 string in field
 * "iso".
 */
package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

@Serializable
data class CodeCanvasTimestampDto(
    @Serializable(with = InstantIso8601Serializer::class)
    val iso: Instant,
)
