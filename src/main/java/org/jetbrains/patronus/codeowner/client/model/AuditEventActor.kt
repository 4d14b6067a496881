package org.jetbrains.patronus.codeowner.client.model

/**
 * An actor recorded on an audit event.
 *
 * @property type The type of this actor (user or system).
 * @property id The actor's account ID.
 * @property fullName The actor's full name at the time the event was recorded.
 * @property email The actor's email at the time the event was recorded.
 */
data class AuditEventActor internal constructor(
    val type: AuditEventActorType,
    val id: DirectoryUserId?,
    val fullName: String?,
    val email: String?,
)
