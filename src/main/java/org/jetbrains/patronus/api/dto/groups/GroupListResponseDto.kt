package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/** Группы: DTO. */
@Serializable
data class GroupListResponseDto(
    val items: List<GroupListItemDto>,
    val nextCursor: String?
)
