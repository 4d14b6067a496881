/*
 * Serializable holder of Slack and YouTrack notification rule lists, both empty when omitted.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsSettings (
    val slackNotifications: List<SlackNotificationRule> = emptyList(),
    val youTrackNotifications: List<YouTrackNotificationRule> = emptyList(),
)
