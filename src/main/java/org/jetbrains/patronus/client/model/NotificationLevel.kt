/*
 * Client-side notification levels, matched one-to-one with NotificationLevelDto by the mappers.
 */
package org.jetbrains.patronus.client.model

enum class NotificationLevel {
    MINIMAL,
    ESSENTIAL,
    NORMAL,
    VERBOSE,
    FINAL_FAILURE_ONLY
}
