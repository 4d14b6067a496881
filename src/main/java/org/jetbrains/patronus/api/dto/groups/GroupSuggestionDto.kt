/*
 * Serializable pair of a group's UUID and name, with the UUID encoded through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class GroupSuggestionDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String,
)
