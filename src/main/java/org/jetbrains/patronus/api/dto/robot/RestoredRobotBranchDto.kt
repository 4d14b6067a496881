package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * The id needs UuidSerializer because kotlinx.serialization has no built-in serializer for
 * java.util.UUID.
 */
@Serializable
data class RestoredRobotBranchDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val restoredNamedBranch: RestoredNamedBranchDto,
    val restoredAt: Instant,
    val restoredBy: PrincipalDto?,
    val restoredBranchState: RobotRestoredBranchStateDto,
)
