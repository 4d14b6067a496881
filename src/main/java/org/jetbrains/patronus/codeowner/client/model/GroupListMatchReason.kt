package org.jetbrains.patronus.codeowner.client.model

/**
 * Why a group matched a list query: its name, one of its aliases, or one of its people.
 */
public sealed interface GroupListMatchReason {
    /**
     * Name carries no data, so it is a single object.
     */
    public data object Name : GroupListMatchReason
    public data class Alias(val aliasName: String) : GroupListMatchReason
    /**
     * Manager, Member and Editor share one shape: fullName is required, email may be null.
     */
    public data class Manager(val fullName: String, val email: String?) : GroupListMatchReason
    public data class Member(val fullName: String, val email: String?) : GroupListMatchReason
    public data class Editor(val fullName: String, val email: String?) : GroupListMatchReason
}
