/*
 * Pairs a Slack channel id with the notification level chosen for it.
 */
package org.jetbrains.patronus.client.model

data class SlackNotificationChannel(
  val channelId: String,
  val notificationLevel: NotificationLevel,
)
