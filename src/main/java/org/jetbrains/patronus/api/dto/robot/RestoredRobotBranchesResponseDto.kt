/*
 * Serializable response pairing a list of restored robot branches with a count.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

/**
 * branchesNumber is set separately and is not computed from branches.size.
 */
@Serializable
data class RestoredRobotBranchesResponseDto(
    val branchesNumber: Int,
    val branches: List<RestoredRobotBranchDto>,
)
