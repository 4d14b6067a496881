/*
 * Holds one failed test as a serializable record: build, test and run identifiers, links, whether
 * the failure is ignored and why, and the test name split into parts.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

/**
 * Only grafanaUrl and asgardBuildUrl have defaults, so kotlinx.serialization lets input omit just
 * those two, while every other field, even nullable ones, must be present.
 */
@Serializable
data class FailedTestDto(
    val name: String,
    val url: String,
    val isIgnoredFailure: Boolean,
    val ignoreReason: String?,
    val buildId: String,
    val testId: String,
    val testRunId: String,
    val oldUiUrl: String?,
    val testHistoryUrl: String?,
    val grafanaUrl: String? = null,
    val asgardBuildUrl: String? = null,
    val testNameMethodWithParameters: String?,
    val testNameClass: String?,
    val testNamePackage: String?,
    val testNameSuite: String?,
    val testNameWithoutSuite: String?,
)
