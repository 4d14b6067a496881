/*
 * Describes one group entry in a list as a kotlinx serializable data class, with UUID fields
 * encoded through UuidSerializer and most detail fields optional with null defaults. The last two
 * fields take defaults computed from earlier parameters, so the derived review settings follow
 * whatever reviewers were given.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Defaults are evaluated in parameter order. With reviewers set to a ParentDelegate and no mode
 * given, reviewInheritanceMode becomes PARENT_REVIEW_DELEGATED and delegateReviewToParent becomes
 * true. An explicitly passed mode or flag overrides its default, so the two fields can disagree
 * with reviewers.
 */
@Serializable
data class GroupListItemDto(
    @Serializable(with = UuidSerializer::class) val id: UUID,
    val name: String,
    val normalizedName: String,
    val url: String,
    @Serializable(with = UuidSerializer::class) val parentId: UUID? = null,
    val hasSubgroups: Boolean = false,
    val hasAttentionItems: Boolean? = null,
    val callerRoles: List<GroupCallerRoleDto>? = null,
    @Serializable(with = UuidSerializer::class) val templateId: UUID? = null,
    val templateName: String? = null,
    val members: List<GroupMemberDto>? = null,
    val reviewers: GroupReviewersDto? = null,
    val manager: GroupManagerDto? = null,
    val aliases: List<GroupListAliasDto>? = null,
    val attributes: List<GroupListAttributeDto>? = null,
    val matchReasons: List<GroupListMatchReasonDto>? = null,
    val archived: Boolean = false,
    val reviewInheritanceMode: ReviewInheritanceModeDto =
        if (reviewers is GroupReviewersDto.ParentDelegate) ReviewInheritanceModeDto.PARENT_REVIEW_DELEGATED else ReviewInheritanceModeDto.NONE,
    val delegateReviewToParent: Boolean = reviewInheritanceMode == ReviewInheritanceModeDto.PARENT_REVIEW_DELEGATED,
)
