/*
 * Holds a robot's info for a cherry-pick graph node as a serializable value: id, name, status and
 * start and finish times.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * The UUID id is encoded through UuidSerializer, and finishDateTime may be null.
 */
@Serializable
data class CherryPickGraphNodeRobotInfoDto(
  @Serializable(with = UuidSerializer::class)
  val id: UUID,
  val name: String,
  val status: RobotStatusDto,
  val startDateTime: Instant,
  val finishDateTime: Instant?,
)
