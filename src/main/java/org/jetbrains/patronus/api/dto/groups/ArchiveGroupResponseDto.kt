package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/**
 * aliasedTo is the group the archived group's names now point to, if any.
 */
@Serializable
data class ArchiveGroupResponseDto(
    val aliasedTo: GroupRefDto? = null,
)
