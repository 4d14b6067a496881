package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * An entry in the group audit log.
 *
 * Each event records what changed, who triggered it, and when.
 */
@Serializable
public data class AuditEventDto(
    val id: Long,
    /** When the event occurred. */
    val timestamp: Instant,
    /** Who triggered the event. */
    val actor: AuditEventActorDto,
    val eventType: AuditEventTypeDto,
    /** A brief human-readable description of what changed. */
    val description: String,
    /** Identifier of the group the event belongs to, when known. */
    @Serializable(with = UuidSerializer::class)
    val groupId: UUID?,
    /** Name of the group the event belongs to, when known. */
    val groupName: String?,
    /** Identifier of the template the event belongs to, when known. */
    @Serializable(with = UuidSerializer::class)
    val templateId: UUID?,
    /** Name of the template the event belongs to, when known. */
    val templateName: String?,
)
