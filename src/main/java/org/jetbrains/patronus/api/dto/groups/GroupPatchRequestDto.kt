/*
 * Represents a partial group update as a kotlinx-serializable request, where UUID fields,
 * including each entry of editorIds, are encoded through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Only updateMask lacks a default, so input without it fails to decode, while any other key left
 * out decodes as null.
 */
@Serializable
data class GroupPatchRequestDto(
    val updateMask: List<String>,
    val name: String? = null,
    val description: String? = null,
    @Serializable(UuidSerializer::class) val parentGroupId: UUID? = null,
    val delegateReviewToParent: Boolean? = null,
    @Serializable(UuidSerializer::class) val managerId: UUID? = null,
    val editorIds: List<@Serializable(UuidSerializer::class) UUID>? = null,
    val attributes: List<GroupAttributeInputDto>? = null
) {
    /**
     * The empty companion lets extension functions be declared on GroupPatchRequestDto.Companion.
     */
    companion object
}
