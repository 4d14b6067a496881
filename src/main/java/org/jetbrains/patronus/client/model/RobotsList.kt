/*
 * Bundles robot summaries with the principal named me and start and end instants.
 */
package org.jetbrains.patronus.client.model

import kotlinx.datetime.Instant

data class RobotsList(
  val me: Principal,
  val robots: List<RobotSummary>,
  val start: Instant,
  val end: Instant,
)
