/*
 * Serializable optional Slack and email notification settings; an absent channel decodes as null.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
data class NotificationSettingsDto(
    val slack: SlackNotificationSettingsDto? = null,
    val email: EmailNotificationSettingsDto? = null,
) {
    companion object
}
