package org.jetbrains.patronus.codeowner.client.model

/**
 * Polymorphic filter on the actor of an audit event:
 * either a specific directory user or the service itself.
 *
 * **Stability.** The set of variants is closed.
 */
public sealed interface AuditActorFilter {
    /** Filter to events performed by a specific directory user. */
    public data class DirectoryUser(public val userId: DirectoryUserId) : AuditActorFilter

    /** Filter to events performed by the service itself. */
    public data object System : AuditActorFilter
}
