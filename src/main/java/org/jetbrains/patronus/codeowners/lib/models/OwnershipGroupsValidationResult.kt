/*
 * Splits the validation issues by severity into errors and warnings, each with an emptiness flag.
 * All four are computed once, when the result is built.
 */
package org.jetbrains.patronus.codeowners.lib.models

/**
 * Result of ownership-groups validation.
 */
public data class OwnershipGroupsValidationResult(
    val issues: List<OwnershipValidationIssue>,
) {
    /**
     * The severity enum has only these two values, so each issue lands in exactly one list.
     */
    public val errors: List<OwnershipValidationIssue> = issues.filter { it.severity == OwnershipValidationSeverity.ERROR }
    public val hasErrors: Boolean = errors.isNotEmpty()

    public val warnings: List<OwnershipValidationIssue> = issues.filter { it.severity == OwnershipValidationSeverity.WARNING }
    public val hasWarnings: Boolean = warnings.isNotEmpty()
}
