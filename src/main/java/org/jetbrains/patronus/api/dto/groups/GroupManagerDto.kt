/*
 * Carries one group manager over kotlinx.serialization as identity details, an optional team and a
 * separate confirmed team, and a rotated flag, with both team UUIDs encoded through
 * UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Only spaceUsername has a default, so it is the only field that can be omitted; the other
 * nullable fields must be passed explicitly, even as null.
 */
@Serializable
data class GroupManagerDto(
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
    val rotated: Boolean
)
