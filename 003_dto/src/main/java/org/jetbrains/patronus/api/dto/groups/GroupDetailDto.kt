package org.jetbrains.patronus.api.dto.groups

import java.util.UUID

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Fields with defaults may be omitted from serialized input and take those values. The others,
 * including the nullable description and manager, must be present in decoded input. UUIDs
 * serialize through UuidSerializer, and timestamps use kotlinx Instant.
 */
@Serializable
data class GroupDetailDto(
    @Serializable(with = UuidSerializer::class) val id: UUID,
    val name: String,
    val normalizedName: String,
    val url: String,
    val description: String?,
    @Serializable(with = UuidSerializer::class) val templateId: UUID,
    val template: GroupTemplateInfoDto,
    val parent: GroupRefDto? = null,
    val hasSubgroups: Boolean = false,
    val manager: GroupManagerDto?,
    val directManager: GroupManagerDto? = null,
    val inheritedManager: GroupManagerDto? = null,
    val managerInherited: Boolean = false,
    val managerMissing: Boolean,
    val callerRoles: List<GroupCallerRoleDto>,
    val members: List<GroupMemberDto>,
    val reviewers: GroupReviewersDto? = null,
    val editors: List<GroupEditorDto>,
    val tooFewMembers: Boolean,
    val attributes: List<GroupAttributeDto>,
    val aliases: List<GroupAliasDto>,
    val callerPermissions: GroupPermissionsDto,
    val createdAt: Instant,
    val archived: Boolean,
)
