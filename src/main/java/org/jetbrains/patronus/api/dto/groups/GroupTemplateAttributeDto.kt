/*
 * Serializable group-template attribute: a key, a required flag, and an optional UUID id (null by
 * default) encoded through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class GroupTemplateAttributeDto(
    @Serializable(UuidSerializer::class)
    val id: UUID? = null,
    val key: String,
    val required: Boolean,
)
