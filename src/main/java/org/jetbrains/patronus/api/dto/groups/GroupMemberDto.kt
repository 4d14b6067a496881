/*
 * Defines a serializable record for one group member: its principal type, identifiers and contact
 * handles, its team and confirmed team, and the rotated and reviewer flags.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * UUID fields go through UuidSerializer. When spaceUsername or isReviewer are absent from the
 * input, they decode to null and true.
 */
@Serializable
data class GroupMemberDto(
    val type: GroupPrincipalTypeDto,
    val id: String,
    val fullName: String,
    val email: String?,
    val githubUsername: String?,
    val spaceUsername: String? = null,
    @Serializable(with = UuidSerializer::class)
    val teamId: UUID?,
    val teamName: String?,
    val teamHierarchicalName: String?,
    @Serializable(with = UuidSerializer::class)
    val confirmedTeamId: UUID?,
    val confirmedTeamName: String?,
    val confirmedTeamHierarchicalName: String?,
    val rotated: Boolean,
    val isReviewer: Boolean = true,
)
