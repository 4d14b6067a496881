package org.jetbrains.patronus.codeowners.lib.cli.groups.list.report

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Model of a group included in the groups report.
 */
@Serializable
data class GroupsGroupReport(
    val name: String,
    val url: String,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val id: String? = null, // not id but the name used in code owners file
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val parentId: String? = null, // not id but name used in code owners file
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val hasSubgroups: Boolean = false,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val matched: Boolean = false, // whether at least one member of the group is added by matcher predicate
    val aliases: List<String> = emptyList(),
    val attributes: List<GroupsAttribute> = emptyList(),
    val manager: GroupsPerson? = null,
    val members: List<GroupsPerson> = emptyList(),
    val reviewers: List<GroupsPerson> = emptyList(),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val reviewersDelegatedToParent: Boolean = false, // reviewers are delegated to parent group
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val emptyReviewers: Boolean = false, // reviewers are not set on this group and on all parents up to the root
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val subgroups: List<GroupsGroupReport> = emptyList(),
)
