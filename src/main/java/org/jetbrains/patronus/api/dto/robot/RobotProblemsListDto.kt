/*
 * The problems reported for one robot, whose UUID goes through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class RobotProblemsListDto(
    @Serializable(with = UuidSerializer::class)
    val robotId: UUID,
    val problems: List<RobotProblemDto>,
)
