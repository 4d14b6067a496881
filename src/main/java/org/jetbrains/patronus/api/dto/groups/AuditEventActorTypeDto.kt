/*
 * Serializable set of audit event actor kinds: a user or the system.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
enum class AuditEventActorTypeDto {
    USER,
    SYSTEM,
}
