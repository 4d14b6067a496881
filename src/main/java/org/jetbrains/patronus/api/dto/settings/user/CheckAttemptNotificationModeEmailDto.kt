/*
 * Serializable enum choosing whether email reports check attempts: never, or failures only.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public enum class CheckAttemptNotificationModeEmailDto {
    NONE,
    FAILURES_ONLY
}
