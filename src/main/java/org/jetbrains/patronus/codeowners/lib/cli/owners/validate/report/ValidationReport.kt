/*
 * Turns a validator result into the serializable report: a flat problem list, a status and counts.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowners.lib.models.OwnershipGroupsValidationResult
import org.jetbrains.patronus.codeowners.lib.models.OwnershipValidationSeverity

@Serializable
internal data class ValidationReport(
    val status: ValidationStatus,
    val problems: List<ValidationProblem>,
    val errorCount: Int,
    val warningCount: Int,
)

/**
 * Errors come first, then warnings, each in the validator's order.
 */
internal fun buildValidationReport(result: OwnershipGroupsValidationResult): ValidationReport {
    /**
     * Errors come before warnings, and each issue keeps its validator severity mapped one to one.
     */
    val problems = (result.errors + result.warnings).map { issue ->
        ValidationProblem(
            severity = when (issue.severity) {
                OwnershipValidationSeverity.ERROR -> ValidationProblemSeverity.ERROR
                OwnershipValidationSeverity.WARNING -> ValidationProblemSeverity.WARNING
            },
            referencedName = issue.referencedName,
            message = issue.message,
            sourceFiles = issue.sourceFiles.toList(),
        )
    }
    /**
     * Any error makes the status FAILED even when warnings exist too; warnings alone give
     * WARNINGS.
     */
    val status = when {
        result.hasErrors -> ValidationStatus.FAILED
        result.hasWarnings -> ValidationStatus.WARNINGS
        else -> ValidationStatus.PASSED
    }
    return ValidationReport(status, problems, result.errors.size, result.warnings.size)
}
