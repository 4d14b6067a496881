/*
 * Serializable pairing of a Slack channel id with the notification level chosen for that channel.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.settings.user.NotificationLevelDto

@Serializable
data class SlackNotificationChannelDto(
    val channelId: String,
    val notificationLevel: NotificationLevelDto,
)
