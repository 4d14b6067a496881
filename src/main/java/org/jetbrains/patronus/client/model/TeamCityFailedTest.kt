/*
 * Immutable record of one failed test: its build, test and run identifiers, whether the failure is
 * ignored and why, plus nullable links and name parts.
 */
package org.jetbrains.patronus.client.model

data class TeamCityFailedTest(  val name: String,
    val url: String,
    val isIgnoredFailure: Boolean,
    val ignoreReason: String?,
    val buildId: String,
    val testId: String,
    val testRunId: String,
    val oldUiUrl: String?,
    val testHistoryUrl: String?,
    val grafanaUrl: String?,
    val asgardBuildUrl: String?,
    val testNameMethodWithParameters: String?,
    val testNameClass: String?,
    val testNamePackage: String?,
    val testNameSuite: String?,
    val testNameWithoutSuite: String?
)
