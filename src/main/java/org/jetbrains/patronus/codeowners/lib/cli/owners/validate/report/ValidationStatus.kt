package org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report

import kotlinx.serialization.Serializable

/**
 * Overall validation outcome; FAILED when there is at least one error.
 */
@Serializable
internal enum class ValidationStatus {
    PASSED,
    /**
     * Warnings without errors; only FAILED makes the command exit with 1.
     */
    WARNINGS,
    FAILED,
}
