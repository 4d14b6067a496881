/*
 * Carries the principal in "me" together with a list of robot entries and a start and end instant.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Start and end are encoded and decoded as ISO-8601 strings through InstantIso8601Serializer
 * rather than the default Instant serializer.
 */
@Serializable
data class RobotsListDto(
    val me: PrincipalDto,
    val robots: List<RobotListDto>,
    @Serializable(InstantIso8601Serializer::class) val start: Instant,
    @Serializable(InstantIso8601Serializer::class) val end: Instant,
)
