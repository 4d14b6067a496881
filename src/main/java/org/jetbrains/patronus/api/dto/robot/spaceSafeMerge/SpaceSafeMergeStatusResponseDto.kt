/*
 * Serializable response pairing a robot's id and URL with its safe-merge status.
 */
package org.jetbrains.patronus.api.dto.robot.spaceSafeMerge

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * robotId is a java.util.UUID, so it is encoded through UuidSerializer.
 */
@Serializable
data class SpaceSafeMergeStatusResponseDto(
    @Serializable(UuidSerializer::class)
    val robotId: UUID,
    val robotUrl: String,
    val status: SafeMergeStatusDto,
)
