/*
 * Serializable flags naming which settings to reset; an omitted flag decodes as false.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
data class ResetUserSettingsRequestDto(
    val notifications: Boolean = false,
    val ui: Boolean = false,
) {
    companion object
}
