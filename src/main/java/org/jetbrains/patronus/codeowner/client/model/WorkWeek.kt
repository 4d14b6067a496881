/*
 * Lists the supported work weeks, each named by its first and last day.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class WorkWeek {
    MONDAY_TO_FRIDAY,
    SUNDAY_TO_THURSDAY
}
