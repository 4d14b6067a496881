/*
 * Serializable holder pairing an orchestration restriction with an enqueue restriction.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class RobotOperationsSettingsDto(
    val orchestration: RobotOperationRestrictionDto,
    val enqueue: RobotOperationRestrictionDto,
)
