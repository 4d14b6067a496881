package org.jetbrains.patronus.codeowners.lib.cli.groups.list.report

import kotlinx.serialization.Serializable

/**
 * Report of `groups list`: the groups, bucketed by template.
 */
@Serializable
internal data class GroupsReport(
    val templates: List<GroupsTemplateReport>,
)
