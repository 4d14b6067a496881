/*
 * Holds one serializable review requirement: optional owner-review settings plus a list of
 * reviewer settings, with a transient source line.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

/**
 * Every field has a default, so an empty block decodes; sourceLocation is never serialized and is
 * null after decoding.
 */
@Serializable
public data class ReviewRequirementBlock(
    val ownerReview: OwnerReviewSettings? = null,
    val reviewers: List<ReviewerSettings> = emptyList(),
    @property:PatronusInternalAPI
    @Transient
    val sourceLocation: SourceLocation? = null,
)
