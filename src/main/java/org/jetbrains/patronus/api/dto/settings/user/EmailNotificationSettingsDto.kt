/*
 * Serializable email notification settings; every field is nullable, so each setting may be sent
 * as null.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public data class EmailNotificationSettingsDto(
    val enabled: Boolean?,
    val notifyRobotStart: Boolean?,
    val notifyCheckAttempts: CheckAttemptNotificationModeEmailDto?
)
