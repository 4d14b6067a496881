/*
 * Serializable UI settings where only showLocalTime is required; both link flags default to false
 * when omitted from the input.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public data class UiSettingsDto(
    val showLocalTime: Boolean,
    val enableGrafanaTestLinks: Boolean = false,
    val enableAsgardBuildLinks: Boolean = false,
)
