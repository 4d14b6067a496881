/*
 * Pairs optional Slack and email notification settings, each defaulting to null.
 */
package org.jetbrains.patronus.client.model

data class NotificationSettings(
    val slack: SlackNotificationSettings? = null,
    val email: EmailNotificationSettings? = null
)
