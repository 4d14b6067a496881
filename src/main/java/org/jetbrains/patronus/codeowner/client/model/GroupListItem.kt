package org.jetbrains.patronus.codeowner.client.model

/**
 * One row of a group list. The optional collections are null when not requested through
 * [GroupListField], as opposed to empty.
 */
public data class GroupListItem(
    val id: GroupId,
    val name: String,
    val normalizedName: String,
    val url: String,
    val parentId: GroupId?,
    val hasSubgroups: Boolean,
    val hasAttentionItems: Boolean,
    val callerRoles: List<GroupCallerRole>,
    val templateId: TemplateId?,
    val templateName: String?,
    val members: List<GroupMember>?,
    val reviewers: GroupReviewers?,
    val manager: GroupManager?,
    val aliases: List<GroupListAlias>?,
    val attributes: List<GroupListAttribute>?,
    val matchReasons: List<GroupListMatchReason>,
    val archived: Boolean,
)
