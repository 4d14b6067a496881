/*
 * Serializable record of one robot problem: a UUID id written through UuidSerializer, an optional
 * uniqueId, a title and optional markdown details.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class RobotProblemDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val uniqueId: String?,
    val title: String,
    val detailsMarkdown: String?,
    @Serializable(with = RobotProblemSeverityDto.Companion.Serializer::class)
    val severity: RobotProblemSeverityDto,
    @Serializable(with = RobotProblemSubsystemDto.Companion.Serializer::class)
    val subsystem: RobotProblemSubsystemDto,
)
