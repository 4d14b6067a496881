package org.jetbrains.patronus.codeowners.lib.models

/**
 * Validation issue discovered while checking ownership rule group references.
 */
public data class OwnershipValidationIssue(
    val severity: OwnershipValidationSeverity,
    val referencedName: String,
    val message: String,
    val sourceFiles: Set<String>,
)
