/*
 * Serializable enum for Slack check-attempt notifications, adding a broadcasted-failures-only mode
 * beyond email's two.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public enum class CheckAttemptNotificationModeSlackDto {
    NONE,
    FAILURES_ONLY,
    BROADCASTED_FAILURES_ONLY
}
