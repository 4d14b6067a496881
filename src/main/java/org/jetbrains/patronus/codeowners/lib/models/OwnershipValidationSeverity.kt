/*
 * Two severity levels; ERROR issues make a result's hasErrors true.
 */
package org.jetbrains.patronus.codeowners.lib.models

public enum class OwnershipValidationSeverity {
    WARNING,
    ERROR,
}
