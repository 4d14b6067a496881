/*
 * Serializable summary nesting the review id object beside plain-string URL and state fields.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickReviewSummaryDto(
    val reviewId: CherryPickReviewIdDto,
    val reviewUrl: String,
    val state: String,
)
