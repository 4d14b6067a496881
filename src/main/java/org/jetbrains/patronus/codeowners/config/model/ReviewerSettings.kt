/*
 * Reviewer requirements for a group; approvals and selfApprove fall back to
 * ReviewRulesConfigDefaults when absent from the input.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowners.config.ReviewRulesConfigDefaults

@Serializable
data class ReviewerSettings(
    val group: String,
    val approvals: Int = ReviewRulesConfigDefaults.REVIEW_APPROVALS,
    val selfApprove: Boolean = ReviewRulesConfigDefaults.SELF_APPROVE,
)
