/*
 * Pairs a robot's UUID with the list of problems reported for it.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

data class RobotProblemsList(
  val robotId: UUID,
  val problems: List<RobotProblem>,
)
