/*
 * Serializable severity levels for a validation problem: warning or error.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report

import kotlinx.serialization.Serializable

@Serializable
internal enum class ValidationProblemSeverity {
    WARNING,
    ERROR,
}
