/*
 * Associates a robot's UUID with its list of TeamCity checks.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

data class RobotChecks(
    val robotId: UUID,
    val teamCity: List<TeamCityCheck>
)
