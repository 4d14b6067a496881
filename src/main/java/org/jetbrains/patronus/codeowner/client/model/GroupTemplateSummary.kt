/*
 * Holds nine required fields with no defaults, including an attributes list; data-class equality
 * and copy cover all nine.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateSummary(
    val id: TemplateId,
    val name: String,
    val normalizedName: String,
    val groupCount: Int,
    val minMembers: Int,
    val allowEditByMembers: Boolean,
    val managerRequired: Boolean,
    val attributes: List<GroupTemplateAttribute>,
    val archived: Boolean
)
