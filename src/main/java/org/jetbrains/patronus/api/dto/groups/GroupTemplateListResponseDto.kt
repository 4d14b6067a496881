/*
 * Serializable response that wraps a list of group template summaries under an items field.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupTemplateListResponseDto(
    val items: List<GroupTemplateSummaryDto>,
)
