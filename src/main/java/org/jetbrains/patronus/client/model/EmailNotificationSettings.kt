/*
 * Email notification settings where every field defaults to null, so callers can set only some of
 * them.
 */
package org.jetbrains.patronus.client.model

data class EmailNotificationSettings(
    val enabled: Boolean? = null,
    val notifyRobotStart: Boolean? = null,
    val notifyCheckAttempts: CheckAttemptNotificationModeEmail? = null,
)
