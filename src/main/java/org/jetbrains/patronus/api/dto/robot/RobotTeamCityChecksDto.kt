/*
 * Serializable payload pairing one robot's UUID, encoded through UuidSerializer, with its list of
 * TeamCityCheckDto entries.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class RobotTeamCityChecksDto(
    @Serializable(with = UuidSerializer::class) val robotId: UUID,
    val teamCityChecks: List<TeamCityCheckDto>,
)
