/*
 * Pairs a robot's UUID with that robot's current status.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

data class RobotStatusResponse(
  val robotId: UUID,
  val robotStatus: RobotStatus
)
