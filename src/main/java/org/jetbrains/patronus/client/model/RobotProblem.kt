/*
 * Describes one problem reported for a robot: its identifiers, title, optional Markdown details
 * and severity, and the subsystem it concerns.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

data class RobotProblem(
  val id: UUID,
  @PatronusInternalAPI
  val uniqueId: String?,
  val title: String,
  val detailsMarkdown: String?,
  val severity: RobotProblemSeverity?,
  val subsystem: RobotProblemSubsystem,
)
