/*
 * Serializable pairing of an owner with optional review settings and reviewers.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable

@Serializable
data class OwnerReview(
    val owner: String,
    val ownerReview: OwnerReviewSettings? = null,
    val reviewers: List<ReviewerSettings> = emptyList()
) {
    init {
        // Throws IllegalArgumentException for blank owners, deserialization included.
        require(owner.isNotBlank()) { "Owner must not be blank" }
    }
}
