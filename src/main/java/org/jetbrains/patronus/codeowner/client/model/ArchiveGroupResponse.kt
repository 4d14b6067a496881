package org.jetbrains.patronus.codeowner.client.model

/**
 * Response from archiving a group.
 *
 * @property aliasedTo The group the archived group was aliased to, if any.
 *     Null means plain archive with no alias created.
 */
public data class ArchiveGroupResponse(val aliasedTo: GroupRef? = null)
