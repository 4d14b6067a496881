package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Request body for creating a group; parentGroupId and reviewerStates may be omitted from the JSON
 * and default to null and an empty map, while the other fields must be present.
 */
@Serializable
data class GroupCreateRequestDto(
    val name: String,
    val description: String?,
    @Serializable(with = UuidSerializer::class) val templateId: UUID,
    @Serializable(with = UuidSerializer::class) val parentGroupId: UUID? = null,
    @Serializable(with = UuidSerializer::class) val managerId: UUID?,
    val memberIds: List<@Serializable(with = UuidSerializer::class) UUID>,
    val reviewInheritanceMode: ReviewInheritanceModeDto,
    val reviewerStates: Map<@Serializable(with = UuidSerializer::class) UUID, ReviewerStateDto> = emptyMap(),
    val attributes: List<GroupAttributeInputDto>,
)
