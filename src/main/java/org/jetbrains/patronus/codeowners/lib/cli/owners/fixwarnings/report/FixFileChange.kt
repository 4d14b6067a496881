/*
 * Serializable report of owner replacements made in one source file.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report

import kotlinx.serialization.Serializable

@Serializable
data class FixFileChange(
    val sourceFile: String,
    val replacements: List<FixOwnerReplacement>
) {
    /**
     * Summed once at construction: occurrences 1 and 3 give 4.
     */
    val replacementCount: Int = replacements.sumOf { it.occurrences }
}
