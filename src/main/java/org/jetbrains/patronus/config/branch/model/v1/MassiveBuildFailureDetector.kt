/*
 * Serializable settings with a required integer threshold; countFailedToStart is false when
 * omitted from the input.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class MassiveBuildFailureDetector(
  val threshold: Int,
  val countFailedToStart: Boolean = false
)
