/*
 * Serializable snapshot of a build's progress; the estimated total running time and hanging flag
 * may be null.
 */
package org.jetbrains.patronus.api.dto.teamcity

import kotlinx.serialization.Serializable

@Serializable
data class BuildProgressInfoDto(
    val queued: Boolean,
    val elapsedQueueSeconds: Long,
    val percentageComplete: Int,
    val elapsedRunningSeconds: Long,
    val estimatedTotalRunningSeconds: Long?,
    val probablyHanging: Boolean?,
)
