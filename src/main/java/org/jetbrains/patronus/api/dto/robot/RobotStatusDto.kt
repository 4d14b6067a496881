/*
 * Serializable robot states, which kotlinx encodes as their constant names.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class RobotStatusDto {
    RUNNING,
    CANCELING,
    CANCELED,
    SUCCESS,
    FAILURE
}
