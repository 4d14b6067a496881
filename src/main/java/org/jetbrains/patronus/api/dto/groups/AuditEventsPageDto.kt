package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/**
 * Cursor-paginated page of audit events; nextCursor is null on the last page.
 */
@Serializable
data class AuditEventsPageDto(
    val items: List<AuditEventDto>,
    val nextCursor: String?,
)
