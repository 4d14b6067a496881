/*
 * Serializable audit entry holding an id, timestamp text, actor and message.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class RobotOperationsAuditEntryDto(
    val id: String,
    val timestamp: String,
    val actor: RobotOperationsAuditActorDto,
    val message: String,
)
