/*
 * Holds a required failedTestsThreshold and a flakyTestsFilterEnabled flag that defaults to true.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class AttemptsComparator(
    val flakyTestsFilterEnabled: Boolean = true,
    val failedTestsThreshold: Int,
)
