/*
 * Serializable settings pairing a boolean flag with an integer threshold, both named for
 * flaky-test handling.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class FlakyTestsTeamCityHeuristicSettings(val filterFlakyTests: Boolean, val failedTestsThreshold: Int)
