/*
 * Describes one group template in full: its settings and attributes, plus a normalized name,
 * active group count, the caller's permissions and an archived flag.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateDetail(
    val id: TemplateId,
    val name: String,
    val normalizedName: String,
    val minMembers: Int,
    val allowEditByMembers: Boolean,
    val managerRequired: Boolean,
    val attributes: List<GroupTemplateAttribute>,
    val activeGroupCount: Int,
    val callerPermissions: GroupTemplatePermissions,
    val archived: Boolean,
)
