package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorSettings
import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorSettings.TestFailureMessageCompareLevel

/**
 * Collects target-branch comparison options; build() fails with IllegalStateException unless
 * mergeBaseLookupRange, filterBuildProblems, filterFailedTests and failedTestsThreshold have all
 * been assigned.
 */
@InRepositoryConfigurationDsl
class TargetBranchComparatorSettingsBuilder {
    /**
     * Ignore build problem if exact problem exists in target branch
     */
    var filterBuildProblems: Boolean? = null

    /**
     * Filter failed tests
     */
    var filterFailedTests: Boolean? = null

    /**
     * Max allowed number of failed tests
     */
    var failedTestsThreshold: Int? = null

    /**
     * Range to go back in history to find the merge base
     */
    lateinit var mergeBaseLookupRange: Pair<Int, Int>

    /**
     * Defaults to FULL_MATCH, so failure messages are compared unless disableTestMessageCompare()
     * is called; the last of the two toggle calls wins.
     */
    private var testFailureMessageCompareLevel: TestFailureMessageCompareLevel = TestFailureMessageCompareLevel.FULL_MATCH

    /**
     * Disable compare of test failure messages.
     *
     * By default this option is disabled.
     */
    fun disableTestMessageCompare() {
        testFailureMessageCompareLevel = TestFailureMessageCompareLevel.NO_COMPARE
    }

    /**
     * Enable compare of test failure messages.
     *
     * Enabled by default
     */
    fun enableTestMessageCompare() {
        testFailureMessageCompareLevel = TestFailureMessageCompareLevel.FULL_MATCH
    }

    /**
     * One builder shared across calls, so repeated excludeBuildConfigurations blocks accumulate
     * into the same excludes instead of replacing them.
     */
    private var excludedConfigurationsBuilder = TargetBranchComparatorExcludesBuilder()

    /**
     * Configure excluded build configurations
     */
    fun excludeBuildConfigurations(init: TargetBranchComparatorExcludesBuilder.() -> Unit) {
        excludedConfigurationsBuilder.init()
    }

    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION", "KotlinConstantConditions")
    fun build(): TargetBranchComparatorSettings = TargetBranchComparatorSettings(
            mergeBaseLookupRange = run {
                // A lateinit read before assignment would throw
                // UninitializedPropertyAccessException; checking first gives a named message
                // instead.
                check(::mergeBaseLookupRange.isInitialized) { "mergeBaseLookupRange is not set" }
                // The pair becomes a two-element list in (first, second) order, e.g. 1 to 20 gives
                // [1, 20].
                listOf(mergeBaseLookupRange.first, mergeBaseLookupRange.second)
            },
            filterBuildProblems = filterBuildProblems ?: error("filterBuildProblems is not set"),
            filterFailedTests = filterFailedTests ?: error("filterFailedTests is not set"),
            failedTestsThreshold = failedTestsThreshold ?: error("failedTestsThreshold is not set"),
            testFailureMessageCompareLevel = testFailureMessageCompareLevel,
            excludeConfigurations = excludedConfigurationsBuilder.build(),
    )
}
