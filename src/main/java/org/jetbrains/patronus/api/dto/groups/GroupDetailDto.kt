package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Fields with defaults may be omitted from serialized input; with kotlinx.serialization's default
 * settings they are also left out of the output when equal to their default. reviewInheritanceMode
 * and delegateReviewToParent are derived from earlier parameters, so they must stay after
 * reviewers, in this order.
 */
@Serializable
data class GroupDetailDto(
    /** UUID of the group. */
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    /** Group name. */
    val name: String,
    /** Normalised form of the name. */
    val normalizedName: String,
    /** URL of the group. */
    val url: String,
    /** Optional human-readable description. */
    val description: String?,
    @Serializable(with = UuidSerializer::class)
    val templateId: UUID,
    val template: GroupTemplateInfoDto,
    /** Parent group reference, or `null` when there is none. */
    val parent: GroupRefDto? = null,
    /** Whether this group has at least one child group. */
    val hasSubgroups: Boolean = false,
    /** Active group manager, or `null` when no manager is assigned. */
    val manager: GroupManagerDto?,
    /** Directly assigned manager. */
    val directManager: GroupManagerDto? = null,
    /** Manager inherited from the parent chain. */
    val inheritedManager: GroupManagerDto? = null,
    /** Whether the manager is inherited. */
    val managerInherited: Boolean = false,
    /** Whether the group has no manager. */
    val managerMissing: Boolean,
    /** Roles held by the authenticated caller on this group. */
    val callerRoles: List<GroupCallerRoleDto>,
    /** Current member list. */
    val members: List<GroupMemberDto>,
    /** Reviewer configuration, if any. */
    val reviewers: GroupReviewersDto? = null,
    /** Group editors. */
    val editors: List<GroupEditorDto>,
    /** Whether the group has too few members. */
    val tooFewMembers: Boolean,
    /** Group attributes. */
    val attributes: List<GroupAttributeDto>,
    /** Aliases of the group. */
    val aliases: List<GroupAliasDto>,
    /** Permissions of the caller on this group. */
    val callerPermissions: GroupPermissionsDto,
    /** Creation timestamp, serialized as ISO-8601. */
    val createdAt: Instant,
    /** Whether the group is archived. */
    val archived: Boolean,
    /** Defaults to delegated review when [reviewers] is a parent delegate. */
    val reviewInheritanceMode: ReviewInheritanceModeDto = if (reviewers is GroupReviewersDto.ParentDelegate) {
        /**
         * A ParentDelegate reviewer configuration implies delegated review unless the caller
         * passes an explicit mode.
         */
        ReviewInheritanceModeDto.PARENT_REVIEW_DELEGATED
    } else {
        // Covers both a null reviewers value and any non-delegate configuration.
        ReviewInheritanceModeDto.NONE
    },
    val delegateReviewToParent: Boolean = reviewInheritanceMode == ReviewInheritanceModeDto.PARENT_REVIEW_DELEGATED,
)
