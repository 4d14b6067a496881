/*
 * Immutable value for one numbered check attempt: its build id and URLs, start and optional finish
 * time, status, and optional failure counts.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

data class TeamCityCheckAttempt(
    val id: UUID,
    val number: Int,
    val buildId: String,
    val buildUrl: String,
    val asgardBuildUrl: String?,
    val startedAt: Instant,
    val finishedAt: Instant?,
    val status: TeamCityCheckAttemptStatus,
    val failedTestsNumber: Int?,
    val failedBuildsNumber: Int?,
    val failedToStartBuildsNumber: Int?,
)
