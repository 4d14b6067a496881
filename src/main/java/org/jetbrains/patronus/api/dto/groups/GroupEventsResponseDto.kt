package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/**
 * Cursor-paginated response for group audit events.
 * @property items The page of events.
 * @property nextCursor Cursor for the next page, or null.
 */
@Serializable
data class GroupEventsResponseDto(
    val items: List<AuditEventDto>,
    val nextCursor: String?,
)
