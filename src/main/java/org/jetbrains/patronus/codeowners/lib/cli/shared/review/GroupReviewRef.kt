package org.jetbrains.patronus.codeowners.lib.cli.shared.review

import kotlinx.serialization.Serializable

/**
 * Identifies the other group that a reviewer's membership comes from.
 */
@Serializable
data class GroupReviewRef(
    val id: String,
    val name: String,
)
