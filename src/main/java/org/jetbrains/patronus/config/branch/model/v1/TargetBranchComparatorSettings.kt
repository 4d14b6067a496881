/*
 * Serializable settings for comparing against a target branch: filters for build problems and
 * failed tests, a failed-test threshold, a merge-base lookup range and excluded configurations.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

/**
 * Only fields with defaults may be omitted from serialized input; the rest are required.
 */
@Serializable
data class TargetBranchComparatorSettings(
    val filterBuildProblems: Boolean,
    val filterFailedTests: Boolean,
    val failedTestsThreshold: Int,
    val testFailureMessageCompareLevel: TestFailureMessageCompareLevel = TestFailureMessageCompareLevel.NO_COMPARE,
    val mergeBaseLookupRange: List<Int>,
    val excludeConfigurations: List<TargetBranchComparatorExcludeEntry> = emptyList()
) {
    /**
     * Omitted input yields NO_COMPARE.
     */
    enum class TestFailureMessageCompareLevel {
        NO_COMPARE,
        FULL_MATCH
    }
}
