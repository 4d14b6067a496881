/*
 * Writes a raw script statement that defines the global _totalFiles from the summary's total file
 * count.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.html.Unsafe

internal class TotalFilesScript(private val summary: ReportSummary) : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        with(unsafe) {
            +"var _totalFiles=${summary.totalFiles};"
        }
    }
}
