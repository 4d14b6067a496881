/*
 * Serializable record of an id, source details, a description and the instant it was applied.
 */
package org.jetbrains.patronus.api.dto.featureFlags

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * appliedAt relies on kotlinx-datetime's built-in Instant serializer.
 */
@Serializable
data class FeatureFlagsVersionDto(
    val id: Long,
    val sourceName: String,
    val sourceRevision: String?,
    val sourceLink: String?,
    val description: String,
    val appliedAt: Instant,
)
