package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

/**
 * nextCursor has no default, so incoming JSON must include it, even as null.
 * nextCursor is nullable, so consumers must handle a page that has no cursor.
 */
@Serializable
data class DirectorySyncUpdatesPageDto(
    val items: List<DirectorySyncUpdateSummaryDto>,
    val nextCursor: String?,
)
