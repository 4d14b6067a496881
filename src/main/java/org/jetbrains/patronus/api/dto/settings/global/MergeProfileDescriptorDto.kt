/*
 * Serializable description of a merge profile and the push modes it allows. The deprecated
 * dryRunSupported flag defaults to whether allowedPushModes contains DRY_RUN, so [DRY_RUN] yields
 * true unless the flag is given explicitly.
 */
package org.jetbrains.patronus.api.dto.settings.global

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.robot.PushModeDto

@Serializable
data class MergeProfileDescriptorDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val preferredPushMode: PushModeDto? = null,
    val allowedPushModes: List<PushModeDto>,
    @Deprecated(message = "Should be removed after 262 release. Use allowedPushModes instead")
    val dryRunSupported: Boolean = allowedPushModes.contains(PushModeDto.DRY_RUN),
    val autoCherryPickSupported: Boolean = true,
    val isEmergency: Boolean = false,
) {
    /**
     * Empty, but lets extension functions be declared on MergeProfileDescriptorDto.Companion.
     */
    companion object
}
