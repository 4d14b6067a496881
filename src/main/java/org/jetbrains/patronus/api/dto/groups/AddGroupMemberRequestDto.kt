/*
 * Request body for adding one user to a group with a chosen reviewer state.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * userId needs UuidSerializer because kotlinx.serialization has no built-in serializer for
 * java.util.UUID.
 */
@Serializable
data class AddGroupMemberRequestDto(
    @Serializable(UuidSerializer::class)
    val userId: UUID,
    val reviewerState: ReviewerStateDto,
)
