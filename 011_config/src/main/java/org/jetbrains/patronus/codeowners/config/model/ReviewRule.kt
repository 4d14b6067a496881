package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Effective review requirements for the branches matched by [branches].
 */
@Serializable
internal data class ReviewRule(
    val branches: List<String>,
    val ownerReview: OwnerReviewSettings? = null,
    val reviewers: List<ReviewerSettings> = emptyList(),
    val perOwner: List<OwnerReview> = emptyList(),
) {
    /**
     * Kept out of serialization and rebuilt from branches whenever an instance is created or
     * decoded.
     */
    @Transient
    private val branchPatterns: List<Regex> = compileBranchPatterns(branches)

    fun matchesRefOrBranch(refOrBranch: String): Boolean {
        return branchPatterns.any { pattern ->
            matchesRefOrBranch(pattern, refOrBranch)
        }
    }

    /**
     * Assumes branchPatterns matches branches index for index; returns the first matching source
     * pattern string, or null if none matches.
     */
    fun matchingRefOrBranchPattern(refOrBranch: String): String? {
        return branches.indices
            .firstOrNull { matchesRefOrBranch(branchPatterns[it], refOrBranch) }
            ?.let(branches::get)
    }
}
