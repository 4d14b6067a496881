/*
 * Serializable views of a TeamCity check attempt: a summary carrying the failure counts, and a
 * detailed form that adds the failed tests, the builds and a cancellation-ignore reason. The
 * detailed type repeats the summary's fields rather than nesting it, so a change to one field list
 * does not carry over to the other. Both types share a single status enum and serialize their ids
 * through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * One run of a TeamCity check; the failure counts are null while they are not known.
 */
@Serializable
data class TeamCityCheckAttemptDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val number: Int,
    val buildId: String,
    val buildUrl: String,
    val asgardBuildUrl: String?,
    val startedAt: Instant,
    val finishedAt: Instant?,
    val status: TeamCityCheckAttemptStatusDto,
    val failedTestsNumber: Int?,
    val failedBuildsNumber: Int?,
    val failedToStartBuildsNumber: Int?,
)

/**
 * [TeamCityCheckAttemptDto]'s fields plus the failed tests and builds themselves.
 */
@Serializable
data class TeamCityCheckAttemptDetailsDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val number: Int,
    val buildId: String,
    val buildUrl: String,
    val asgardBuildUrl: String?,
    val startedAt: Instant,
    val finishedAt: Instant?,
    val status: TeamCityCheckAttemptStatusDto,
    val failedTestsNumber: Int?,
    val failedBuildsNumber: Int?,
    val failedToStartBuildsNumber: Int?,
    val failedTests: List<FailedTestDto>,
    val builds: List<BuildDto>,
    val cancellationIgnoreReason: String?,
)

/**
 * Status of one attempt, serialized by constant name.
 */
@Serializable
enum class TeamCityCheckAttemptStatusDto {
    RUNNING,
    CANCELED,
    SUCCESS,
    FAILURE,
}
