/*
 * Serializable wrapper carrying a list of RobotDto values in one field.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class ChangedRobotsListDto(
    val robots: List<RobotDto>,
)
