package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Both fields default to null, so an empty JSON body still deserializes.
 */
@Serializable
data class UnarchiveGroupRequestDto(
    val name: String? = null,
    @Serializable(with = UuidSerializer::class)
    val parentGroupId: UUID? = null,
)
