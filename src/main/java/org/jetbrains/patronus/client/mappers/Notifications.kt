/*
 * Converts Slack notification channel settings and notification levels between API transfer
 * objects and client model types, in both directions. Channel mappers copy the channel id
 * unchanged and hand the level to the enum mappers below, so a round trip keeps the same id and
 * level.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.robot.SlackNotificationChannelDto
import org.jetbrains.patronus.api.dto.settings.user.NotificationLevelDto
import org.jetbrains.patronus.client.model.NotificationLevel
import org.jetbrains.patronus.client.model.SlackNotificationChannel

internal fun SlackNotificationChannelDto.toModel() = SlackNotificationChannel(
    channelId = channelId,
    notificationLevel = notificationLevel.toModel()
)

internal fun SlackNotificationChannel.toDto() = SlackNotificationChannelDto(
    channelId = channelId,
    notificationLevel = notificationLevel.toDto()
)

/**
 * No else branch: a constant added to either enum without a matching arm fails compilation instead
 * of mapping silently.
 */
internal fun NotificationLevelDto.toModel() = when (this) {
    NotificationLevelDto.MINIMAL -> NotificationLevel.MINIMAL
    NotificationLevelDto.ESSENTIAL -> NotificationLevel.ESSENTIAL
    NotificationLevelDto.NORMAL -> NotificationLevel.NORMAL
    NotificationLevelDto.VERBOSE -> NotificationLevel.VERBOSE
    NotificationLevelDto.FINAL_FAILURE_ONLY -> NotificationLevel.FINAL_FAILURE_ONLY
}

/**
 * Each constant maps to its same-named counterpart.
 */
internal fun NotificationLevel.toDto() = when (this) {
    NotificationLevel.MINIMAL -> NotificationLevelDto.MINIMAL
    NotificationLevel.ESSENTIAL -> NotificationLevelDto.ESSENTIAL
    NotificationLevel.NORMAL -> NotificationLevelDto.NORMAL
    NotificationLevel.VERBOSE -> NotificationLevelDto.VERBOSE
    NotificationLevel.FINAL_FAILURE_ONLY -> NotificationLevelDto.FINAL_FAILURE_ONLY
}
