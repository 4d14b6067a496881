package org.jetbrains.patronus.codeowners.lib.cli.shared.review

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowner.client.model.ReviewerState

/**
 * One group participant: member, reviewer or both; originGroup names the group a reviewer comes from.
 */
@Serializable
data class GroupParticipantReport(
    val id: String,
    val fullName: String,
    val email: String? = null,
    val isMember: Boolean,
    val reviewerState: ReviewerState,
    val originGroup: GroupReviewRef? = null,
)
