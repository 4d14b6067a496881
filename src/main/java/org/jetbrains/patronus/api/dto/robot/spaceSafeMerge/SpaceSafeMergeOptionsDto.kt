/*
 * Holds serializable merge options: a required push mode, plus an optional squash message and
 * source-branch deletion, which is off by default.
 */
package org.jetbrains.patronus.api.dto.robot.spaceSafeMerge

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.robot.PushModeDto

/**
 * When decoding, input may leave out the defaulted fields, which then become null and false.
 */
@Serializable
data class SpaceSafeMergeOptionsDto(
    val operation: PushModeDto,
    val squashCommitMessage: String? = null,
    val deleteSourceBranch: Boolean = false,
) {
    /**
     * An empty companion lets extension functions be declared on
     * SpaceSafeMergeOptionsDto.Companion.
     */
    companion object
}
