/*
 * Groups one group's details into a single value: identity, template, parent and subgroups,
 * managers, members, reviewers, editors, attributes, aliases, creation time, archived state, and
 * the caller's roles and permissions.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

/**
 * Only parent, hasSubgroups, directManager, inheritedManager and managerInherited have defaults,
 * so callers may leave them out; as a data class, equality and copy() take every field into
 * account.
 */
data class GroupDetail(
    val id: GroupId,
    val name: String,
    val normalizedName: String,
    val url: String,
    val description: String?,
    val templateId: TemplateId,
    val template: GroupTemplateInfo,
    val parent: GroupRef? = null,
    val hasSubgroups: Boolean = false,
    val manager: GroupManager?,
    val directManager: GroupManager? = null,
    val inheritedManager: GroupManager? = null,
    val managerInherited: Boolean = false,
    val managerMissing: Boolean,
    val callerRoles: List<GroupCallerRole>,
    val members: List<GroupMember>,
    val reviewers: GroupReviewers,
    val editors: List<GroupEditor>,
    val tooFewMembers: Boolean,
    val attributes: List<GroupAttribute>,
    val aliases: List<GroupAlias>,
    val callerPermissions: GroupPermissions,
    val createdAt: Instant,
    val archived: Boolean,
)
