package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.robot.SlackNotificationChannelDto
import org.jetbrains.patronus.api.dto.settings.user.NotificationLevelDto
import org.jetbrains.patronus.client.model.NotificationLevel
import org.jetbrains.patronus.client.model.SlackNotificationChannel

internal fun SlackNotificationChannelDto.toModel(): SlackNotificationChannel {
    return SlackNotificationChannel(
        channelId = channelId,
        notificationLevel = notificationLevel.toModel()
    )
}

/**
 * Inverse of the mapping above, so a channel survives a round trip unchanged.
 */
internal fun SlackNotificationChannel.toDto(): SlackNotificationChannelDto {
    return SlackNotificationChannelDto(
        channelId = channelId,
        notificationLevel = notificationLevel.toDto()
    )
}

/**
 * Exhaustive when: a new level added to either enum must be added here and in toDto below to keep
 * the two directions symmetric.
 */
internal fun NotificationLevelDto.toModel(): NotificationLevel {
    return when (this) {
        NotificationLevelDto.MINIMAL -> NotificationLevel.MINIMAL
        NotificationLevelDto.ESSENTIAL -> NotificationLevel.ESSENTIAL
        NotificationLevelDto.NORMAL -> NotificationLevel.NORMAL
        NotificationLevelDto.VERBOSE -> NotificationLevel.VERBOSE
    }
}

/**
 * Mirror of toModel above; both mappings must stay one-to-one.
 */
internal fun NotificationLevel.toDto(): NotificationLevelDto {
    return when (this) {
        NotificationLevel.MINIMAL -> NotificationLevelDto.MINIMAL
        NotificationLevel.ESSENTIAL -> NotificationLevelDto.ESSENTIAL
        NotificationLevel.NORMAL -> NotificationLevelDto.NORMAL
        NotificationLevel.VERBOSE -> NotificationLevelDto.VERBOSE
    }
}
