/*
 * Serializable owner review settings, with approvals taken from shared defaults and self-approval
 * off unless set.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowners.config.ReviewRulesConfigDefaults

@Serializable
public data class OwnerReviewSettings(
    val enabled: Boolean,
    val approvals: Int = ReviewRulesConfigDefaults.REVIEW_APPROVALS,
    val selfApprove: Boolean = false
) {
    init {
        // Zero or negative approvals throw IllegalArgumentException, also during deserialization.
        require(approvals > 0) { "Owner review approvals must be positive" }
    }
}
