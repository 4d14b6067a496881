package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Archive options; targetGroupId names the group that takes over names, subgroups or metadata.
 */
@Serializable
data class ArchiveGroupRequestDto(
    @Serializable(with = UuidSerializer::class)
    val targetGroupId: UUID?,
    val transferNames: Boolean,
    val reparentSubgroups: Boolean,
    val autoCopyInheritedMetadata: Boolean,
)
