package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

/**
 * Preview of one target: the branch the cherry-pick would create and any review already open for it.
 */
@Serializable
data class CherryPickPreviewTargetDto(
    val targetBranch: String,
    val branchName: String,
    val existingReview: CherryPickReviewSummaryDto?,
)
