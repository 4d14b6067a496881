/*
 * Data holder for one group editor that kotlinx serialization can encode and decode, with a type
 * tag and nullable contact and team fields.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * With default Json settings, every property except spaceUsername must be present when decoding.
 * teamId is written and read through UuidSerializer.
 */
@Serializable
data class GroupEditorDto(
    val type: GroupPrincipalTypeDto,
    val id: String,
    val fullName: String,
    val email: String?,
    val githubUsername: String?,
    val spaceUsername: String? = null,
    @Serializable(UuidSerializer::class)
    val teamId: UUID?,
    val teamName: String?,
    val teamHierarchicalName: String?,
)
