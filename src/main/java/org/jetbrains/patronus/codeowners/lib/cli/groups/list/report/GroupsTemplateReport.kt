/*
 * Serializable record pairing one template's name, optional id and URL with its group reports.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.list.report

import kotlinx.serialization.Serializable

/**
 * With their null defaults, templateId and templateUrl may be absent when decoding.
 */
@Serializable
internal data class GroupsTemplateReport(
    val templateId: String? = null,
    val templateUrl: String? = null,
    val templateName: String,
    val groups: List<GroupsGroupReport>,
)
