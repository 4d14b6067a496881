/*
 * Immutable value describing one check on a build configuration, with its status, optional timing
 * and queue data, attempt cap, attempts and problems.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

/**
 * Generated equals and hashCode compare every field, both lists included.
 */
data class TeamCityCheck(
    val id: UUID,
    val name: String?,
    val buildConfigurationId: String,
    val buildConfigurationName: String,
    val buildConfigurationProjectName: String,
    val buildConfigurationUrl: String,
    val status: TeamCityCheckStatus,
    val queuedAt: Instant?,
    val startedAt: Instant?,
    val finishedAt: Instant?,
    val queuePosition: Int?,
    val skipReason: String?,
    val attemptLimit: Int,
    val attempts: List<TeamCityCheckAttempt>,
    val problems: List<CheckProblem>,
)
