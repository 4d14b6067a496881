package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

/**
 * repositories is only read when mode is SPECIFIC_REPOSITORIES.
 */
@Serializable
data class RobotOperationRestrictionDto(
    val mode: RobotRestrictionModeDto,
    val repositories: List<String> = emptyList(),
)
