/*
 * Converts data-transfer objects from the robot API into the client's own model types, one
 * extension function per source type, all named toModel. Each composite mapper copies scalar
 * fields unchanged by name and converts nested values by calling toModel again. Kotlin picks the
 * right overload from the receiver type, so a check's conversion descends through attempts,
 * builds, failed tests and problems to the enum mappers at the bottom. The functions hold no state
 * and can be called in any order.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.robot.BuildDto
import org.jetbrains.patronus.api.dto.robot.BuildProblemDto
import org.jetbrains.patronus.api.dto.robot.BuildStatusDto
import org.jetbrains.patronus.api.dto.robot.CheckProblemDto
import org.jetbrains.patronus.api.dto.robot.CheckProblemSeverityDto
import org.jetbrains.patronus.api.dto.robot.CheckProblemSubsystemDto
import org.jetbrains.patronus.api.dto.robot.FailedTestDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckAttemptDetailsDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckAttemptDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckAttemptStatusDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckStatusDto
import org.jetbrains.patronus.client.model.CheckProblem
import org.jetbrains.patronus.client.model.CheckProblemSeverity
import org.jetbrains.patronus.client.model.CheckProblemSubsystem
import org.jetbrains.patronus.client.model.TeamCityBuild
import org.jetbrains.patronus.client.model.TeamCityBuildProblem
import org.jetbrains.patronus.client.model.TeamCityBuildStatus
import org.jetbrains.patronus.client.model.TeamCityCheck
import org.jetbrains.patronus.client.model.TeamCityCheckAttempt
import org.jetbrains.patronus.client.model.TeamCityCheckAttemptDetails
import org.jetbrains.patronus.client.model.TeamCityCheckAttemptStatus
import org.jetbrains.patronus.client.model.TeamCityCheckStatus
import org.jetbrains.patronus.client.model.TeamCityFailedTest

/**
 * Builds a TeamCityCheck; each element of attempts and problems goes through its own overload, and
 * map keeps the order. For example, a check with two attempts yields two TeamCityCheckAttempt
 * values in the same order, and an empty list stays empty.
 */
internal fun TeamCityCheckDto.toModel() = TeamCityCheck(
    id = id,
    name = name,
    buildConfigurationId = buildConfigurationId,
    buildConfigurationName = buildConfigurationName,
    buildConfigurationProjectName = buildConfigurationProjectName,
    buildConfigurationUrl = buildConfigurationUrl,
    status = status.toModel(),
    queuedAt = queuedAt,
    startedAt = startedAt,
    finishedAt = finishedAt,
    queuePosition = queuePosition,
    skipReason = skipReason,
    attemptLimit = attemptLimit,
    attempts = attempts.map { it.toModel() },
    problems = problems.map { it.toModel() },
)

/**
 * Carries only the summary failure counts of an attempt; the failed tests and builds themselves
 * are mapped by the details overload below.
 */
internal fun TeamCityCheckAttemptDto.toModel() = TeamCityCheckAttempt(
    id = id,
    number = number,
    buildId = buildId,
    buildUrl = buildUrl,
    asgardBuildUrl = asgardBuildUrl,
    startedAt = startedAt,
    finishedAt = finishedAt,
    status = status.toModel(),
    failedTestsNumber = failedTestsNumber,
    failedBuildsNumber = failedBuildsNumber,
    failedToStartBuildsNumber = failedToStartBuildsNumber,
)

/**
 * Repeats every field of the attempt summary mapper and adds the failedTests and builds lists plus
 * cancellationIgnoreReason. A field added to both attempt types must be copied in both functions.
 */
internal fun TeamCityCheckAttemptDetailsDto.toModel() = TeamCityCheckAttemptDetails(
    id = id,
    number = number,
    buildId = buildId,
    buildUrl = buildUrl,
    asgardBuildUrl = asgardBuildUrl,
    startedAt = startedAt,
    finishedAt = finishedAt,
    status = status.toModel(),
    failedTestsNumber = failedTestsNumber,
    failedBuildsNumber = failedBuildsNumber,
    failedToStartBuildsNumber = failedToStartBuildsNumber,
    failedTests = failedTests.map { it.toModel() },
    builds = builds.map { it.toModel() },
    cancellationIgnoreReason = cancellationIgnoreReason,
)

/**
 * Is shared by the attempt details mapper and the build mapper, so a change here affects failed
 * tests in both places.
 */
internal fun FailedTestDto.toModel() = TeamCityFailedTest(
    name = name,
    url = url,
    isIgnoredFailure = isIgnoredFailure,
    ignoreReason = ignoreReason,
    buildId = buildId,
    testId = testId,
    testRunId = testRunId,
    oldUiUrl = oldUiUrl,
    testHistoryUrl = testHistoryUrl,
    grafanaUrl = grafanaUrl,
    asgardBuildUrl = asgardBuildUrl,
    testNameMethodWithParameters = testNameMethodWithParameters,
    testNameClass = testNameClass,
    testNamePackage = testNamePackage,
    testNameSuite = testNameSuite,
    testNameWithoutSuite = testNameWithoutSuite,
)

/**
 * Converts a build's own problems and failed tests, so the tests of one attempt can be reached
 * both through the attempt details and through each of its builds.
 */
internal fun BuildDto.toModel() = TeamCityBuild(
    buildId = buildId,
    buildUrl = buildUrl,
    asgardBuildUrl = asgardBuildUrl,
    buildConfigurationId = buildConfigurationId,
    buildConfigurationUrl = buildConfigurationUrl,
    buildConfigurationName = buildConfigurationName,
    fullProjectName = fullProjectName,
    status = status.toModel(),
    isFailedToStart = isFailedToStart,
    isComposite = isComposite,
    isFailedTestsOnlyFailure = isFailedTestsOnlyFailure,
    problems = problems.map { it.toModel() },
    failedTests = failedTests.map { it.toModel() },
)

/**
 * Copies the fields one to one with no enum or list conversion.
 */
internal fun BuildProblemDto.toModel() = TeamCityBuildProblem(
    details = details,
    type = type,
    isIgnoredProblem = isIgnoredProblem,
    ignoreReason = ignoreReason,
    problemId = problemId,
)

/**
 * Converts severity and subsystem through the enum mappers below; the other fields pass through as
 * they are.
 */
internal fun CheckProblemDto.toModel() = CheckProblem(
    id = id,
    checkId = checkId,
    attemptId = attemptId,
    uniqueId = uniqueId,
    title = title,
    detailsMarkdown = detailsMarkdown,
    severity = severity.toModel(),
    subsystem = subsystem.toModel(),
)

/**
 * Like every enum mapper here, it is a `when` expression with no else branch, so adding a constant
 * to the DTO enum stops the build until a matching branch is written. UNKNOWN maps to UNKNOWN
 * rather than being dropped.
 */
internal fun CheckProblemSeverityDto.toModel() = when (this) {
    CheckProblemSeverityDto.ERROR -> CheckProblemSeverity.ERROR
    CheckProblemSeverityDto.UNKNOWN -> CheckProblemSeverity.UNKNOWN
}

/**
 * Maps the two detector kinds and UNKNOWN each to the model constant of the same name.
 */
internal fun CheckProblemSubsystemDto.toModel() = when (this) {
    CheckProblemSubsystemDto.MASSIVE_TEST_FAILURE_DETECTOR -> CheckProblemSubsystem.MASSIVE_TEST_FAILURE_DETECTOR
    CheckProblemSubsystemDto.MASSIVE_BUILD_FAILURE_DETECTOR -> CheckProblemSubsystem.MASSIVE_BUILD_FAILURE_DETECTOR
    CheckProblemSubsystemDto.UNKNOWN -> CheckProblemSubsystem.UNKNOWN
}

/**
 * Keeps SYNTHETIC_SUCCESS as its own model value instead of folding it into SUCCESS, so callers
 * can still tell the two apart.
 */
internal fun BuildStatusDto.toModel() = when (this) {
    BuildStatusDto.CANCELED -> TeamCityBuildStatus.CANCELED
    BuildStatusDto.FAILURE -> TeamCityBuildStatus.FAILURE
    BuildStatusDto.SUCCESS -> TeamCityBuildStatus.SUCCESS
    BuildStatusDto.SYNTHETIC_SUCCESS -> TeamCityBuildStatus.SYNTHETIC_SUCCESS
}

/**
 * Covers all six check states, including QUEUED and SKIPPED.
 */
internal fun TeamCityCheckStatusDto.toModel() = when (this) {
    TeamCityCheckStatusDto.QUEUED -> TeamCityCheckStatus.QUEUED
    TeamCityCheckStatusDto.RUNNING -> TeamCityCheckStatus.RUNNING
    TeamCityCheckStatusDto.FAILURE -> TeamCityCheckStatus.FAILURE
    TeamCityCheckStatusDto.SUCCESS -> TeamCityCheckStatus.SUCCESS
    TeamCityCheckStatusDto.CANCELED -> TeamCityCheckStatus.CANCELED
    TeamCityCheckStatusDto.SKIPPED -> TeamCityCheckStatus.SKIPPED
}

/**
 * Has four states; the attempt enum has no QUEUED or SKIPPED constant.
 */
internal fun TeamCityCheckAttemptStatusDto.toModel() = when (this) {
    TeamCityCheckAttemptStatusDto.RUNNING -> TeamCityCheckAttemptStatus.RUNNING
    TeamCityCheckAttemptStatusDto.CANCELED -> TeamCityCheckAttemptStatus.CANCELED
    TeamCityCheckAttemptStatusDto.SUCCESS -> TeamCityCheckAttemptStatus.SUCCESS
    TeamCityCheckAttemptStatusDto.FAILURE -> TeamCityCheckAttemptStatus.FAILURE
}
