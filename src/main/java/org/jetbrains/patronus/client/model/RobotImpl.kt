/*
 * Implements the Robot interface as a plain holder of constructor values, with every property an
 * override fixed at construction.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

/**
 * This is not a data class, so equality, hashCode and toString come from Any rather than from
 * these fields.
 */
class RobotImpl(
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
    override val options: Map<String, String>,
) : Robot
