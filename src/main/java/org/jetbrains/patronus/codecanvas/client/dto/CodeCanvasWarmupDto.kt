/*
 * Carries one warmup record between serialized data and Kotlin: its template, id, status, VCS
 * state and timestamps.
 */
package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

/**
 * Only finishedAt accepts null, so an unfinished warmup can be represented.
 */
@Serializable
data class CodeCanvasWarmupDto(
    val templateId: String,
    val id: String,
    val status: CodeCanvasWarmupStatusDto,
    val vcsState: CodeCanvasWarmupVcsStateDto,
    val startedAt: CodeCanvasTimestampDto,
    val finishedAt: CodeCanvasTimestampDto?,
)
