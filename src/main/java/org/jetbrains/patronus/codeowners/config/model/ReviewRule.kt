package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
public data class ReviewRule(
    val branches: List<String>,
    val ownerReview: OwnerReviewSettings? = null,
    val reviewers: List<ReviewerSettings> = emptyList(),
    val perOwner: List<OwnerReview> = emptyList(),
    val enabled: Boolean = true,
) {

    /**
     * Transient, so the compiled patterns are rebuilt from branches on each construction rather
     * than serialized.
     */
    @Transient
    private val branchPatterns = branches.compileBranchPatterns()

    /**
     * Returns true if the provided `refOrBranch` matches this review rule through the `branches` element.
     */
    public fun matchesRefOrBranch(refOrBranch: String): Boolean =
        enabled && branchPatterns.matchesRefOrBranch(refOrBranch)

    /**
     * Returns matched review rule branch if the provided `refOrBranch` matches this review rule,
     * or `null` if there is no match.
     * Also see [matchesRefOrBranch].
     */
    public fun matchingRefOrBranchPattern(refOrBranch: String): String? {
        // A disabled rule never matches, whatever its branches.
        if (!enabled || !branchPatterns.matchesRefOrBranch(refOrBranch)) {
            return null
        }
        // Returns the first listed branch whose pattern is not excluded and matches, so list order
        // decides the result. Excluded patterns never count as the match, even though the check
        // above already passed.
        val matchedIndex = branches.indices.firstOrNull { index ->
            val pattern = branchPatterns[index]
            !pattern.excluded && pattern.regex.matchesRefOrBranch(refOrBranch)
        } ?: return null
        return branches[matchedIndex]
    }
}
