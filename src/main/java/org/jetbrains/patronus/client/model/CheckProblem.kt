/*
 * Describes one problem found by a check, with its identifiers, title, severity and subsystem;
 * attemptId and detailsMarkdown may be null.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

data class CheckProblem(
    val id: UUID,
    val checkId: UUID,
    val attemptId: UUID?,
    val uniqueId: String,
    val title: String,
    val detailsMarkdown: String?,
    val severity: CheckProblemSeverity,
    val subsystem: CheckProblemSubsystem
)
