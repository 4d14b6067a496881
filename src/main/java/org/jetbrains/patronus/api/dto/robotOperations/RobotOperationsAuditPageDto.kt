/*
 * Serializable page bundling a list of audit entries with a nullable nextCursor string.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class RobotOperationsAuditPageDto(
    val entries: List<RobotOperationsAuditEntryDto>,
    val nextCursor: String?,
)
