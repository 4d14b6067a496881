/*
 * Holds one robot's summary as an immutable value that implements RobotSummary. Being internal, it
 * stays inside this module, so callers work only with the interface.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

/**
 * Equality, hashCode and copy cover all sixteen properties, and the six nullable ones may be
 * absent.
 */
internal data class RobotSummaryImpl(
  override val name: String,
  override val id: UUID,
  override val pushMode: PushMode,
  override val type: RobotType,
  override val repository: String,
  override val sourceBranch: String?,
  override val sourceRevision: String?,
  override val targetBranch: String,
  override val startDateTime: Instant,
  override val finishDateTime: Instant?,
  override val status: RobotStatus,
  override val cancellationReason: String?,
  override val owner: Principal,
  override val spaceReviewKey: String?,
  override val spaceReviewUrl: String?,
  override val isEmergency: Boolean,
) : RobotSummary
