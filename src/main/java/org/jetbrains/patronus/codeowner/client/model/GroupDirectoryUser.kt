package org.jetbrains.patronus.codeowner.client.model

/**
 * A directory user attached to a group, either a [GroupManager] or a [GroupMember].
 *
 * [teamId]/[teamName]/[teamHierarchicalName] describe the user's team;
 * [confirmedTeamId]/[confirmedTeamName]/[confirmedTeamHierarchicalName] describe the confirmed team.
 */
sealed interface GroupDirectoryUser {
    /**
     * Members expose the principal type, letting callers tell a manager from a member without
     * matching on the sealed subtype.
     */
    val type: GroupPrincipalType
    val id: DirectoryUserId
    val fullName: String
    /**
     * Email may be null, so it cannot identify the user; id is the one non-null identifier here.
     */
    val email: String?
    val githubUsername: String?
    val spaceUsername: String?
    val teamId: DirectoryTeamId?
    val teamName: String?
    val teamHierarchicalName: String?
    val confirmedTeamId: DirectoryTeamId?
    val confirmedTeamName: String?
    val confirmedTeamHierarchicalName: String?
    val rotated: Boolean
}
