/*
 * Read-only data holder for one run of a TeamCity check, combining identifiers, build links, start
 * and optional finish times, its status, nullable failure counts, and the failed tests and builds.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID
import kotlinx.datetime.Instant
import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

data class TeamCityCheckAttemptDetails(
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
    @PatronusUnstableAPI
    val failedTests: List<TeamCityFailedTest>,
    val builds: List<TeamCityBuild>,
    val cancellationIgnoreReason: String?,
)
