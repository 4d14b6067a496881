/*
 * Serializable enum of notification levels; each constant is encoded by its name.
 */
package org.jetbrains.patronus.api.dto.settings.user

import kotlinx.serialization.Serializable

@Serializable
public enum class NotificationLevelDto {
    MINIMAL,
    ESSENTIAL,
    NORMAL,
    VERBOSE,
    FINAL_FAILURE_ONLY
}
