/*
 * A page of audit events with an optional cursor to the next page.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupEventsPage(
    val items: List<AuditEvent>,
    val nextCursor: String?,
)
