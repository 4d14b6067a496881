/*
 * Serializable description of one build: its links, configuration, project, final status, failure
 * flags, problems and failed tests.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

/**
 * asgardBuildUrl is the only nullable field, and the two lists have no defaults, so their keys
 * must be present.
 */
@Serializable
data class BuildDto(
    val buildId: String,
    val buildUrl: String,
    val asgardBuildUrl: String?,
    val buildConfigurationId: String,
    val buildConfigurationUrl: String,
    val buildConfigurationName: String,
    val fullProjectName: String,
    val status: BuildStatusDto,
    val isFailedToStart: Boolean,
    val isComposite: Boolean,
    val isFailedTestsOnlyFailure: Boolean,
    val problems: List<BuildProblemDto>,
    val failedTests: List<FailedTestDto>,
)

@Serializable
enum class BuildStatusDto {
    CANCELED,
    FAILURE,
    SUCCESS,
    SYNTHETIC_SUCCESS,
}
