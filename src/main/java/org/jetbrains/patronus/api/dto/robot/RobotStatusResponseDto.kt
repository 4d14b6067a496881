/*
 * Serializable response pairing one robot's UUID, encoded through UuidSerializer, with its
 * RobotStatusDto status.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class RobotStatusResponseDto(
    @Serializable(with = UuidSerializer::class) val robotId: UUID,
    val robotStatus: RobotStatusDto,
)
