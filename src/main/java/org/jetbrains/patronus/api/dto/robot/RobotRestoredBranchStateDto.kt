/*
 * Outcome of restoring a robot branch, serialized by constant name.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class RobotRestoredBranchStateDto {
    RESTORED,
    NOT_FOUND,
    CHANGED,
}
