/*
 * Bundles a new group template's name, member minimum, edit and manager flags, and attribute
 * inputs.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateCreateRequest(
    val name: String,
    val minMembers: Int,
    val allowEditByMembers: Boolean,
    val managerRequired: Boolean,
    val attributes: List<GroupTemplateAttributeInput>,
)
