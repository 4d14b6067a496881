/*
 * Serializable group reference holding a UUID and a name; the UUID is encoded through
 * UuidSerializer because kotlinx.serialization has no built-in serializer for java.util.UUID.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class GroupRefDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String,
)
