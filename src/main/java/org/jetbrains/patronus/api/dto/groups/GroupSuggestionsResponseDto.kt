/*
 * Serializable wrapper that holds a list of group suggestions under the field "items".
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupSuggestionsResponseDto(
    val items: List<GroupSuggestionDto>,
)
