package org.jetbrains.patronus.client.model

/**
 * Declaration order gives the ordinal, so reordering changes any comparison by ordinal.
 */
enum class NotificationLevel {
    MINIMAL,
    ESSENTIAL,
    NORMAL,
    VERBOSE
}
