/*
 * Pairs a group with an approval count and a selfApprove flag; construction throws
 * IllegalArgumentException when approvals is zero or negative.
 */
package org.jetbrains.patronus.codeowners.config.dsl

import org.jetbrains.patronus.codeowners.config.ReviewRulesConfigDefaults

data class Reviewer(
    val group: GroupReference,
    val approvals: Int = ReviewRulesConfigDefaults.REVIEW_APPROVALS,
    val selfApprove: Boolean = false
) {
    init {
        require(approvals > 0) { "Reviewer approvals must be positive" }
    }
}
