/*
 * Serializable user summary that encodes both UUID fields through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.directory

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Only spaceUsername has a default value, so decoded input may leave it out; the other nullable
 * fields have no default.
 */
@Serializable
data class UserSummaryDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val fullName: String,
    val email: String,
    val profileUrl: String?,
    val githubUsername: String?,
    val spaceUsername: String? = null,
    @Serializable(with = UuidSerializer::class)
    val teamId: UUID?,
    val teamName: String?,
)
