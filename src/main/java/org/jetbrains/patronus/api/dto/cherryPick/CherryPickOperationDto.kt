/*
 * Serializable record of one cherry-pick operation: its id, status, start and finish times as
 * strings, and an optional summary and error.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickOperationDto(
    val operationId: String,
    val status: CherryPickOperationStatusDto,
    val startedAt: String,
    val finishedAt: String?,
    val resultSummary: String?,
    val error: CherryPickOperationErrorDto?,
)
