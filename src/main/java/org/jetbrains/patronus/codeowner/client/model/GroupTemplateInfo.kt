/*
 * Summarizes a group template with its id, name and three settings, fewer fields than the detail
 * model.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateInfo(
    val id: TemplateId,
    val name: String,
    val minMembers: Int,
    val managerRequired: Boolean,
    val allowEditByMembers: Boolean,
)
