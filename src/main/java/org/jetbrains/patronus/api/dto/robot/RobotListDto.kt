package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * List entry of a robot: the fields of [RobotDto] that a summary shows, without options.
 */
@Serializable
data class RobotListDto(
    val name: String,
    @Serializable(UuidSerializer::class)
    val id: UUID,
    val pushMode: PushModeDto,
    val type: RobotTypeDto,
    val repository: String,
    val sourceBranch: String?,
    val sourceRevision: String?,
    val targetBranch: String,
    val startDateTime: Instant,
    val finishDateTime: Instant?,
    val status: RobotStatusDto,
    val cancellationReason: String?,
    val owner: PrincipalDto,
    val spaceReviewKey: String?,
    val spaceReviewUrl: String?,
    val isEmergency: Boolean,
)
