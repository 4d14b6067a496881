package org.jetbrains.patronus.codeowner.client.model

/**
 * The type of audit event actor.
 */
enum class AuditEventActorType {
    /** A user performed the action. */
    USER,

    /** A system process performed the action. */
    SYSTEM,
}
