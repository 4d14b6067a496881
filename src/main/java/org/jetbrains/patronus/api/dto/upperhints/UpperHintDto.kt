package org.jetbrains.patronus.api.dto.upperhints

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * kotlinx.serialization has no built-in serializer for java.util.UUID, so id names UuidSerializer
 * explicitly.
 */
@Serializable
data class UpperHintDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val title: String,
    val detailsMarkdown: String,
    val closeable: Boolean,
    val level: UpperHintLevelDto,
)
