/*
 * Serializable group-template settings (name, minimum members, edit and manager flags) plus a list
 * of GroupTemplateAttributeDto entries.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupTemplateCreateRequestDto(
    val name: String,
    val minMembers: Int,
    val allowEditByMembers: Boolean,
    val managerRequired: Boolean,
    val attributes: List<GroupTemplateAttributeDto>
)
