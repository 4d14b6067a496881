/*
 * Serializable request body with a required string list and optional group template values.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupTemplatePatchRequestDto(
    val updateMask: List<String>,
    val name: String? = null,
    val minMembers: Int? = null,
    val allowEditByMembers: Boolean? = null,
    val managerRequired: Boolean? = null,
    val attributes: List<GroupTemplateAttributeDto>? = null,
)
