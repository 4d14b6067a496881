/*
 * Serializable audit event actor: its kind, with optional id, full name and email.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class AuditEventActorDto(
    val type: AuditEventActorTypeDto,
    val id: String? = null,
    val fullName: String?,
    val email: String?,
)
