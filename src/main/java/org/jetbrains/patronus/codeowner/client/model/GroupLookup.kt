package org.jetbrains.patronus.codeowner.client.model

/**
 * Identifies a group either by its id or by its name.
 */
public sealed interface GroupLookup {
    /**
     * Lookup by the group's stable id, which is used when the id is already known.
     */
    public data class ById(
        public val groupId: GroupId,
    ) : GroupLookup

    /**
     * Lookup by group name, matched as the given string.
     */
    public data class ByName(
        public val groupName: String,
    ) : GroupLookup
}
