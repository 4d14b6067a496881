/*
 * A named reviewer group with its reviewers for pre-merge approval.
 */
package org.jetbrains.patronus.api.dto.reviewApprovals

import kotlinx.serialization.Serializable

@Serializable
data class PreMergeApprovalReviewerGroupDto(
    val name: String,
    val reviewers: List<String>,
)
