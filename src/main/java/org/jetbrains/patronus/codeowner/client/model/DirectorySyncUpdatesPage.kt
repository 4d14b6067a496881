/*
 * Pairs one page of sync update summaries with an optional cursor string.
 */
package org.jetbrains.patronus.codeowner.client.model

data class DirectorySyncUpdatesPage(
    val items: List<DirectorySyncUpdateSummary>,
    val nextCursor: String?,
)
