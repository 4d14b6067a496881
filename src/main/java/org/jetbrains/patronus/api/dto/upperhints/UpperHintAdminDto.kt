/*
 * Holds an upper hint's admin-facing state as a kotlinx-serializable data class, with the UUID id
 * encoded through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.upperhints

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Only id, expireAt, updatedAt and updatedBy have defaults, so decoding fails if any other field
 * is missing.
 */
@Serializable
data class UpperHintAdminDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID? = null,
    val title: String,
    val detailsMarkdown: String,
    val isCloseable: Boolean,
    val isEnabled: Boolean,
    val expireAt: Instant? = null,
    val level: UpperHintLevelDto,
    val target: UpperHintTargetDto,
    val updatedAt: Instant? = null,
    val updatedBy: String? = null,
)
