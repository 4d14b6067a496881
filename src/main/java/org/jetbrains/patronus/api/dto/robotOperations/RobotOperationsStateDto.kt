/*
 * Serializable snapshot combining saved and effective settings, two environment-level boolean
 * flags and the TeamCity queue state.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class RobotOperationsStateDto(
  val saved: RobotOperationsSettingsDto,
  val effective: RobotOperationsSettingsDto,
  val environmentOrchestrationPaused: Boolean,
  val environmentEnqueueDenied: Boolean,
  val teamCityQueue: TeamCityQueueStateDto = TeamCityQueueStateDto(
    TeamCityQueueStateDto.Status.DISABLED,
    null,
  ),
)
