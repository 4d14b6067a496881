package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Every field but updateMask defaults to null, so a client may omit any of them; updateMask is
 * required. Absent and explicit null decode to the same value, so the two cannot be told apart
 * here.
 */
@Serializable
data class GroupPatchRequestDto(
    val updateMask: List<String>,
    val name: String? = null,
    val description: String? = null,
    @Serializable(with = UuidSerializer::class)
    val parentGroupId: UUID? = null,
    val reviewInheritanceMode: ReviewInheritanceModeDto? = null,
    @Serializable(with = UuidSerializer::class)
    val managerId: UUID? = null,
    val editorIds: List<@Serializable(with = UuidSerializer::class) UUID>? = null,
    val attributes: List<GroupAttributeInputDto>? = null,
)
