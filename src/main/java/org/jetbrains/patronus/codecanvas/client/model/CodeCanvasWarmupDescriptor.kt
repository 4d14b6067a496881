/*
 * A warmup record holding its template and own ids, status, VCS state and start time. finishedAt
 * is null when the source DTO has no finish time.
 */
package org.jetbrains.patronus.codecanvas.client.model

import kotlinx.datetime.Instant

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasWarmupDescriptor(
    val templateId: CodeCanvasTemplateId,
    val id: CodeCanvasWarmupId,
    val status: CodeCanvasWarmupStatus,
    val vcsState: CodeCanvasWarmupVcsState,
    val startedAt: Instant,
    val finishedAt: Instant?
)
