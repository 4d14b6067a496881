/*
 * Serializable user settings; the notification and UI sections are optional and default to null
 * when omitted.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public data class UserSettingsDto(val notifications: NotificationSettingsDto? = null, val ui: UiSettingsDto? = null)
