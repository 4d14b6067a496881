/*
 * Builds an AttemptsComparator, with the flaky-test filter on by default and a failed-tests
 * threshold that must be set before build() is called.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.AttemptsComparator

@InRepositoryConfigurationDsl
class AttemptsComparatorBuilder {
    var flakyTestsFilterEnabled: Boolean = true
    var failedTestsThreshold: Int? = null

    /**
     * Throws IllegalStateException while failedTestsThreshold is still null.
     */
    fun build(): AttemptsComparator {
        return AttemptsComparator(
            flakyTestsFilterEnabled,
            failedTestsThreshold = failedTestsThreshold ?: error("failedTestsThreshold is not set")
        )
    }
}
