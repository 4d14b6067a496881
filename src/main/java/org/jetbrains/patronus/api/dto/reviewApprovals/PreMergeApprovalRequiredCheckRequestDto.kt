/*
 * Describes a pending merge: repository, target branch and commits with their changed paths.
 */
package org.jetbrains.patronus.api.dto.reviewApprovals

import kotlinx.serialization.Serializable

/**
 * The review key is optional; input lacking it decodes to null.
 */
@Serializable
data class PreMergeApprovalRequiredCheckRequestDto(
    val spaceProjectKey: String,
    val spaceRepositoryName: String,
    val targetBranch: String,
    val commits: List<GitCommitWithChangedPathsDto>,
    val spaceReviewKey: String? = null,
)
