/*
 * The id and name of the actor in a robot operations audit entry.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class RobotOperationsAuditActorDto(
    val id: String,
    val name: String,
)
