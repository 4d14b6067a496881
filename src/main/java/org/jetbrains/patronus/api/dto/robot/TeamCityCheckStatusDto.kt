/*
 * Serializable TeamCity check states, encoded by their constant names.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class TeamCityCheckStatusDto {
    QUEUED, RUNNING, FAILURE, SUCCESS, CANCELED, SKIPPED
}
