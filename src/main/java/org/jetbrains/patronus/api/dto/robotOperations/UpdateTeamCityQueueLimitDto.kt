/*
 * Serializable holder of a single limit value, which may be null.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class UpdateTeamCityQueueLimitDto(
    val limit: Int?,
)
