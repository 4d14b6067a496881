package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.UUIDSerializer

/**
 * java.util.UUID has no built-in kotlinx.serialization serializer, so id uses UUIDSerializer.
 */
@Serializable
data class GetUpdatesRequestEntryDto(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID,
    val lastKnownStatus: RobotStatusDto,
)
