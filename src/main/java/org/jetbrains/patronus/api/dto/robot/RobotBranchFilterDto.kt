/*
 * Serializable branch filter with a required name and an optional alias that defaults to null.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class RobotBranchFilterDto(
    val name: String,
    val alias: String? = null,
)
