/*
 * Serializable enum of three restriction modes, from inactive to specific repositories.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
enum class RobotRestrictionModeDto {
    INACTIVE,
    ALL_REPOSITORIES,
    SPECIFIC_REPOSITORIES;
}
