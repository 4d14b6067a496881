package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Group template suggestion payload.
 */
@Serializable
data class GroupTemplateSuggestionDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String,
)
