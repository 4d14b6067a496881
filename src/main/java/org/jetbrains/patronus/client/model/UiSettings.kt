/*
 * UI display flags: only showLocalTime must be given, and both link toggles default to false.
 */
package org.jetbrains.patronus.client.model

data class UiSettings(
    val showLocalTime: Boolean,
    val enableGrafanaTestLinks: Boolean = false,
    val enableAsgardBuildLinks: Boolean = false
)
