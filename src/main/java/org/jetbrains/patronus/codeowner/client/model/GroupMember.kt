package org.jetbrains.patronus.codeowner.client.model

/**
 * A member of a group as a directory principal: the [GroupManager] fields plus the reviewer flag.
 * reviewerState follows isReviewer unless given; membershipSource is the group the membership
 * comes from, when known.
 */
public data class GroupMember(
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
    val isReviewer: Boolean,
    val reviewerState: ReviewerState = ReviewerState.fromLegacy(isReviewer),
    val membershipSource: GroupRef? = null,
) : GroupDirectoryUser
