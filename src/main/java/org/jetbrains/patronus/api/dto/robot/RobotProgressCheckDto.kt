package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.teamcity.BuildProgressInfoDto

/**
 * A robot's check with the progress of its current build.
 */
@Serializable
data class RobotProgressCheckDto(
    val name: String,
    val progress: BuildProgressInfoDto,
)
