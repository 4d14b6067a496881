/*
 * Serializable group-template record with id, name, minimum member count and two permission flags.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * java.util.UUID has no built-in serializer, so the id field uses UuidSerializer explicitly.
 */
@Serializable
data class GroupTemplateInfoDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String,
    val minMembers: Int,
    val managerRequired: Boolean,
    val allowEditByMembers: Boolean
)
