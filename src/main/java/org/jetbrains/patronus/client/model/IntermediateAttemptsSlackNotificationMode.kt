/*
 * Defines three Slack notification modes for intermediate attempts; BROADCASTED_FAILURES_ONLY has
 * no email counterpart.
 */
package org.jetbrains.patronus.client.model

@Suppress("ENUM_ENTRY_NAME_CASE")
public enum class IntermediateAttemptsSlackNotificationMode {
    NONE,
    FAILURES_ONLY,
    BROADCASTED_FAILURES_ONLY,
}
