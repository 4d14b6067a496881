/*
 * Builds FlakyTestsTeamCityHeuristicSettings; both values start null and neither has a default, so
 * a block must set each one.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.FlakyTestsTeamCityHeuristicSettings

@InRepositoryConfigurationDsl
class FlakyTestsTeamCityHeuristicSettingsBuilder {
    var filterFlakyTests: Boolean? = null
    var failedTestsThreshold: Int? = null

    /**
     * Throws IllegalStateException for the first unset property, and filterFlakyTests is checked
     * first.
     */
    fun build(): FlakyTestsTeamCityHeuristicSettings {
        return FlakyTestsTeamCityHeuristicSettings(
            filterFlakyTests = filterFlakyTests ?: error("filterFlakyTests is not set"),
            failedTestsThreshold = failedTestsThreshold ?: error("failedTestsThreshold is not set")
        )
    }
}
