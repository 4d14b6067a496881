package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * java.util.UUID has no built-in kotlinx.serialization serializer, so id uses UuidSerializer.
 */
@Serializable
data class GetUpdatesRequestEntryDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val lastKnownStatus: RobotStatusDto,
)
