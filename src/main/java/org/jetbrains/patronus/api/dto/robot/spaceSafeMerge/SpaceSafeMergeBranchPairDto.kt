/*
 * Source and target branch names of one safe merge.
 */
package org.jetbrains.patronus.api.dto.robot.spaceSafeMerge

import kotlinx.serialization.Serializable

@Serializable
data class SpaceSafeMergeBranchPairDto(
    val sourceBranch: String,
    val targetBranch: String,
)
