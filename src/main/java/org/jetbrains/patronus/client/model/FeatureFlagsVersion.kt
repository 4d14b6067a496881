/*
 * Records one applied flag set: its id, source name, optional revision and link, description and
 * apply instant.
 */
package org.jetbrains.patronus.client.model

import kotlinx.datetime.Instant
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
data class FeatureFlagsVersion(
    val id: Long,
    val sourceName: String,
    val sourceRevision: String?,
    val sourceLink: String?,
    val description: String,
    val appliedAt: Instant,
)
