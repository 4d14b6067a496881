/*
 * Holds the per-file alias fixes and derives totals: the number of changed files, and the sum of
 * each change's replacementCount.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report

import kotlinx.serialization.Serializable

@Serializable
internal data class FixReport(
    val fileChanges: List<FixFileChange>,
) {
    val filesChanged: Int = fileChanges.size
    val replacementsApplied: Int = fileChanges.sumOf(FixFileChange::replacementCount)
}
