package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Serialized with kotlinx.serialization; UUID fields need the explicit UuidSerializer because the
 * library has no built-in UUID support. Nullable fields are still required keys when decoding
 * unless the Json config allows missing fields, since none declare defaults.
 */
@Serializable
data class RobotDto(
    val name: String,
    @Serializable(UuidSerializer::class)
    val id: UUID,
    val repository: String,
    val sourceBranch: String?,
    val sourceRevision: String?,
    val sourceBranchDeletePolicy: SourceBranchDeletePolicyDto?,
    val testReferenceUpdateMode: TestReferenceUpdateModeDto?,
    val testReference: String?,
    val testReferenceRevision: String?,
    val targetBranch: String,
    val targetRevision: String?,
    val startDateTime: Instant,
    val finishDateTime: Instant?,
    val status: RobotStatusDto,
    val type: RobotTypeDto,
    val pushMode: PushModeDto,
    val cancellationReason: String?,
    val owner: PrincipalDto,
    val options: Map<String, String>,
    val spaceReviewKey: String?,
    val spaceReviewUrl: String?,
    val customConfigSourceReference: String?,
    val customConfigSourceRevision: String?,
    @Serializable(UuidSerializer::class)
    val sourceRobotId: UUID?,
    val isEmergency: Boolean,
    val sourceBuildId: String?,
    val sourceBuildUrl: String?,
)
