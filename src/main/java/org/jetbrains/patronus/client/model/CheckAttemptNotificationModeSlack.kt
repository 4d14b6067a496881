/*
 * Slack modes for check-attempt notifications, adding broadcasted failures only.
 */
package org.jetbrains.patronus.client.model

enum class CheckAttemptNotificationModeSlack {
    NONE,
    FAILURES_ONLY,
    BROADCASTED_FAILURES_ONLY,
}
