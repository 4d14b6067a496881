/*
 * Holds one group editor's directory user, name, contact handles and optional team. Only
 * spaceUsername has a default, so callers must pass every other field, even when null.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupEditor(
    val type: GroupPrincipalType,
    val id: DirectoryUserId,
    val fullName: String,
    val email: String?,
    val githubUsername: String?,
    val spaceUsername: String? = null,
    val teamId: DirectoryTeamId?,
    val teamName: String?,
    val teamHierarchicalName: String?,
)
