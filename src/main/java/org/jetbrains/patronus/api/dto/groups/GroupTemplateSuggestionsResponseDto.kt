package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/**
 * List wrapper for group template suggestions.
 */
@Serializable
data class GroupTemplateSuggestionsResponseDto(
    val items: List<GroupTemplateSuggestionDto>,
)
