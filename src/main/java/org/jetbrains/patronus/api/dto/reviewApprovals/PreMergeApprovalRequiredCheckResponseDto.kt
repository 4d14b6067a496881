/*
 * Answer to the pre-merge check: whether approval is needed and from which reviewer groups.
 */
package org.jetbrains.patronus.api.dto.reviewApprovals

import kotlinx.serialization.Serializable

@Serializable
data class PreMergeApprovalRequiredCheckResponseDto(
    val approvalRequired: Boolean,
    val reviewerGroups: List<PreMergeApprovalReviewerGroupDto>,
)
