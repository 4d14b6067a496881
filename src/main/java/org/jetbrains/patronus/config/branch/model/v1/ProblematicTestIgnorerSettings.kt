package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

/**
 * Declarative configuration for the `problematic-test-ignorer` strategy.
 *
 * [enabled] switches the filter on/off without deleting the rest of the configuration.
 *
 * Other settings are available in DecayFunctionSetting: EXPONENTIAL (default), PLATEAU, ASGARD.
 *
 * Format of the settings:
 * - [enabled] explicitly either on/off problematic-test-ignorer strategy
 * - [failureHistoryWindowHours] sets number of hours back in time to use for build statistics calculation
 * - [decayFunction] sets a form of a curve to use for failure history weight calculation (combine with window size for desired effect)
 * - [weightThreshold] sets a problematic threshold for a weight score of a build
 * - [failedTestsThreshold] sets a failed test threshold for a build
 */
@Serializable
data class ProblematicTestIgnorerSettings(
    public val enabled: Boolean,
    public val failureHistoryWindowHours: Int = DEFAULT_FAILURE_HISTORY_WINDOW_HOURS,
    public val decayFunction: DecayFunctionSetting = DecayFunctionSetting.EXPONENTIAL,
    public val weightThreshold: Double = DEFAULT_WEIGHT_THRESHOLD,
    public val failedTestsThreshold: Int = DEFAULT_FAILED_TESTS_THRESHOLD,
    public val failureHistoryScope: FailureHistoryScopeSetting = FailureHistoryScopeSetting.TARGET_BRANCH,
    /**
     * Build configurations excluded from the strategy. Default empty.
     */
    public val excludeConfigurations: List<ProblematicTestIgnorerExcludeEntry> = emptyList(),
    /**
     * Full-name exclusion patterns (regexes) for tests excluded from the strategy.
     * Default empty (off).
     */
    public val excludeTestNameRegexes: List<String> = emptyList(),
) {
    /**
     * These constants back the constructor defaults, so changing one changes the behaviour of
     * every configuration that omits that field.
     */
    public companion object {
        /**
         * 2 * 24 = 48 hours, so a build's failure history covers the last two days unless the
         * setting overrides it.
         */
        public const val DEFAULT_FAILURE_HISTORY_WINDOW_HOURS: Int = 2 * 24

        public const val DEFAULT_WEIGHT_THRESHOLD: Double = 3.25

        public const val DEFAULT_FAILED_TESTS_THRESHOLD: Int = 300
    }

    /**
     * With kotlinx.serialization an enum value is read and written by its constant name, so
     * renaming a constant breaks existing configuration that uses the old name.
     */
    public enum class DecayFunctionSetting {
        ASGARD,
        EXPONENTIAL,
        PLATEAU
    }

    /**
     * Selects which failure history feeds the statistics; TARGET_BRANCH is the default when the
     * field is omitted.
     */
    public enum class FailureHistoryScopeSetting {
        GLOBAL,
        TARGET_BRANCH,
        BUILD_CONFIGURATION,
    }
}
