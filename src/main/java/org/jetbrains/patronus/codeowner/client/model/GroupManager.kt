/*
 * Models a group manager as a GroupDirectoryUser, with its principal type, directory id, contact
 * names, and both team and confirmed-team fields.
 */
package org.jetbrains.patronus.codeowner.client.model

/**
 * Only spaceUsername defaults to null, so every other argument must be passed, even the nullable
 * ones.
 */
public data class GroupManager(
    override val type: GroupPrincipalType,
    override val id: DirectoryUserId,
    override val fullName: String,
    override val email: String?,
    override val githubUsername: String?,
    override val spaceUsername: String? = null,
    override val teamId: DirectoryTeamId?,
    override val teamName: String?,
    override val teamHierarchicalName: String?,
    override val confirmedTeamId: DirectoryTeamId?,
    override val confirmedTeamName: String?,
    override val confirmedTeamHierarchicalName: String?,
    override val rotated: Boolean,
) : GroupDirectoryUser
