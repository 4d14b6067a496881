/*
 * Serializable wrapper sending per-robot progress entries together as one list.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class RobotsProgressDto(
    val robots: List<RobotProgressDto>,
)
