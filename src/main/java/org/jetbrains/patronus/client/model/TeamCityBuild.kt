/*
 * Holds one TeamCity build as an immutable value: its id and links, the configuration and project
 * it belongs to, its status, its failure flags, and the problems and failed tests it reported.
 */
package org.jetbrains.patronus.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

/**
 * Equality compares every field, including both lists; only asgardBuildUrl may be null.
 */
public data class TeamCityBuild(
    public val buildId: String,
    public val buildUrl: String,
    public val asgardBuildUrl: String?,
    public val buildConfigurationId: String,
    public val buildConfigurationUrl: String,
    public val buildConfigurationName: String,
    public val fullProjectName: String,
    public val status: TeamCityBuildStatus,
    public val isFailedToStart: Boolean,
    public val isComposite: Boolean,
    public val isFailedTestsOnlyFailure: Boolean,
    public val problems: List<TeamCityBuildProblem>,
    @PatronusUnstableAPI
    public val failedTests: List<TeamCityFailedTest>,
)
