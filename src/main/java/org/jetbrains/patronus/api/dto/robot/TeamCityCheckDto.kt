/*
 * Carries one TeamCity check through kotlinx.serialization, with its build configuration, status,
 * timing, attempts and problems; the UUID id goes through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * The name, the three timestamps, the queue position and the skip reason may each be null, while
 * attemptLimit, attempts and problems are always present, though the lists may be empty.
 */
@Serializable
data class TeamCityCheckDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String?,
    val buildConfigurationId: String,
    val buildConfigurationName: String,
    val buildConfigurationProjectName: String,
    val buildConfigurationUrl: String,
    val status: TeamCityCheckStatusDto,
    val queuedAt: Instant?,
    val startedAt: Instant?,
    val finishedAt: Instant?,
    val queuePosition: Int?,
    val skipReason: String?,
    val attemptLimit: Int,
    val attempts: List<TeamCityCheckAttemptDto>,
    val problems: List<CheckProblemDto>,
)
