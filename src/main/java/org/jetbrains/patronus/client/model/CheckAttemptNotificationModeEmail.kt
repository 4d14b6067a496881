/*
 * Email modes for check-attempt notifications: none, or failures only.
 */
package org.jetbrains.patronus.client.model

enum class CheckAttemptNotificationModeEmail {
    NONE,
    FAILURES_ONLY
}
