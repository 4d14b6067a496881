/*
 * Severity levels for a check problem, either ERROR or UNKNOWN.
 */
package org.jetbrains.patronus.client.model

enum class CheckProblemSeverity {
    ERROR,
    UNKNOWN
}
