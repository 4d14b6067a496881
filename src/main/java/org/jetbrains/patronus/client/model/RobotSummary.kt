package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

/**
 * Fields shared by every robot summary; being sealed, all implementations share this module.
 */
sealed interface RobotSummary {
  val name: String
  val id: UUID
  val pushMode: PushMode
  val type: RobotType

  val repository: String
  /**
   * Nullable, unlike targetBranch, which is always present.
   */
  val sourceBranch: String?
  val sourceRevision: String?
  val targetBranch: String

  /**
   * Timestamp of the moment when the robot was started
   */
  val startDateTime: Instant

  /**
   * Timestamp of the moment when the robot finished, if it has
   */
  val finishDateTime: Instant?

  val status: RobotStatus
  /**
   * Nullable; a reason only where one was given.
   */
  val cancellationReason: String?
  val owner: Principal

  /**
   * Review key and URL are both nullable, for robots with no linked review.
   */
  val spaceReviewKey: String?
  val spaceReviewUrl: String?

  val isEmergency: Boolean
}
