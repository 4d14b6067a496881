/*
 * Serializable progress snapshot for one robot: queued, running and finished check counts, an
 * optional estimated finish time and longest check, and a hanging flag.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * The java.util.UUID id uses UuidSerializer, since kotlinx.serialization has no built-in
 * serializer for it.
 */
@Serializable
data class RobotProgressDto(
    @Serializable(with = UuidSerializer::class)
    val robotId: UUID,
    val estimatedFinishAt: Instant?,
    val longestCheck: RobotProgressCheckDto?,
    val queuedChecks: Int,
    val runningChecks: Int,
    val finishedChecks: Int,
    val probablyHanging: Boolean,
)
