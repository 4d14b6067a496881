/*
 * Request body for adding several users to a group, all with the same reviewer state.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * The serializer is placed on the list's element type, so each entry is decoded as a UUID.
 */
@Serializable
data class BulkAddGroupMembersRequestDto(
    val userIds: List<@Serializable(UuidSerializer::class) UUID>,
    val reviewerState: ReviewerStateDto,
)
