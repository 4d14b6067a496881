/*
 * Serializable record of one validation finding: its severity, the name it concerns, a message,
 * and the source files involved.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report

import kotlinx.serialization.Serializable

@Serializable
internal data class ValidationProblem(
    val severity: ValidationProblemSeverity,
    val referencedName: String,
    val message: String,
    val sourceFiles: List<String>,
)
