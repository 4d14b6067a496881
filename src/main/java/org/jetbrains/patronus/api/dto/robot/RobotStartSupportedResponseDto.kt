/*
 * Serializable reply stating whether robot start and emergency start are supported.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.settings.global.MergeProfileDescriptorDto

@Serializable
data class RobotStartSupportedResponseDto(
    val supported: Boolean,
    val emergencySupported: Boolean,
    val profiles: List<MergeProfileDescriptorDto> = emptyList(),
)
