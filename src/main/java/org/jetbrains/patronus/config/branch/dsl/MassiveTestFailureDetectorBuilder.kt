/*
 * Builds a MassiveTestFailureDetector from a required, strictly positive threshold.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.MassiveTestFailureDetector

@InRepositoryConfigurationDsl
class MassiveTestFailureDetectorBuilder {
    var threshold: Int? = null

    fun build(): MassiveTestFailureDetector {
        val thresholdValue = threshold ?: error("threshold is not set")
        // For example, a threshold of 0 throws IllegalStateException and a threshold of 1 passes.
        check(thresholdValue > 0) { "threshold must be greater than 0" }
        return MassiveTestFailureDetector(
            threshold = thresholdValue,
        )
    }
}
