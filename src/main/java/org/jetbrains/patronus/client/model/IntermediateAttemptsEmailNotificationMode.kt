/*
 * Defines a closed set of two email notification modes for intermediate attempts.
 */
package org.jetbrains.patronus.client.model

@Suppress("ENUM_ENTRY_NAME_CASE")
public enum class IntermediateAttemptsEmailNotificationMode {
    NONE,
    FAILURES_ONLY,
}
