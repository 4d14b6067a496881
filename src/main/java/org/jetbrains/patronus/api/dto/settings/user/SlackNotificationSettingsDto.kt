/*
 * Serializable Slack notification settings in which every field is nullable, so any one of them
 * may be absent.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public data class SlackNotificationSettingsDto(
    val enabled: Boolean?,
    val notifyRobotStart: Boolean?,
    val notifyCheckAttempts: CheckAttemptNotificationModeSlackDto?,
)
