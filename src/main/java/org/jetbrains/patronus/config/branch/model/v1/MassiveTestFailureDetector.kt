/*
 * Serializable settings holding a single integer threshold, which has no default and so must be
 * supplied.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class MassiveTestFailureDetector(
  val threshold: Int
)
