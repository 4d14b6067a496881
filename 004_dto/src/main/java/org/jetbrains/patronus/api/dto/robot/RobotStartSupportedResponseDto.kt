package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

/**
 * The two flags are serialized as separate fields; neither value is derived from the other.
 */
@Serializable
data class RobotStartSupportedResponseDto(
    val supported: Boolean,
    val emergencySupported: Boolean
)
