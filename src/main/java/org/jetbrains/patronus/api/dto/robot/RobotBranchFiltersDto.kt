/*
 * Serializable batch of branch filter entries, carried together with start and end Instant values.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class RobotBranchFiltersDto(
    val items: List<RobotBranchFilterDto>,
    val start: Instant,
    val end: Instant,
)
