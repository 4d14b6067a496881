package org.jetbrains.patronus.api.dto.groups

import java.util.UUID

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Serialized with kotlinx.serialization; each field with a default may be missing from the input
 * and takes that default. The UUID fields, including the nullable parentId and templateId, go
 * through UuidSerializer.
 */
@Serializable
data class GroupListItemDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String,
    val normalizedName: String,
    val url: String,
    @Serializable(with = UuidSerializer::class)
    val parentId: UUID? = null,
    val hasSubgroups: Boolean = false,
    val hasAttentionItems: Boolean? = null,
    val callerRoles: List<GroupCallerRoleDto>? = null,
    @Serializable(with = UuidSerializer::class)
    val templateId: UUID? = null,
    val templateName: String? = null,
    val members: List<GroupMemberDto>? = null,
    val reviewers: GroupReviewersDto? = null,
    val manager: GroupManagerDto? = null,
    val aliases: List<GroupListAliasDto>? = null,
    val attributes: List<GroupListAttributeDto>? = null,
    val matchReasons: List<GroupListMatchReasonDto>? = null,
    val archived: Boolean = false,
) {
    /**
     * An empty companion object lets extension functions be declared on
     * GroupListItemDto.Companion.
     */
    companion object
}
