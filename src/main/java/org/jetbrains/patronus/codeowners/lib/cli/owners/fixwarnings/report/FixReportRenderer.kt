/*
 * Turns a FixReport into CLI output, either as JSON through the shared OwnershipCli serializer or
 * as text with a summary line and then one bullet per changed file listing its alias replacements.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report

import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat

internal object FixReportRenderer {
    fun render(
        report: FixReport,
        format: CliOutputFormat,
    ): String = when (format) {
        CliOutputFormat.TEXT -> renderText(report)
        CliOutputFormat.JSON -> OwnershipCli.json.encodeToString(FixReport.serializer(), report)
    }

    private fun renderText(report: FixReport): String {
        // An empty change list returns a fixed message, so the summary line never reports zero
        // fixes.
        if (report.fileChanges.isEmpty()) {
            return "No alias warnings found in OWNERSHIP files."
        }

        return buildString {
            appendLine(
                "Fixed ${report.replacementsApplied} alias reference(s) in ${report.filesChanged} OWNERSHIP file(s).",
            )
            report.fileChanges.forEach { change ->
                append("- ")
                append(change.sourceFile)
                append(": ")
                append(
                    change.replacements.joinToString(", ") { rep -> rep.renderReplacement() },
                )
                // The newline after the last bullet is removed by trimEnd.
                appendLine()
            }
        }.trimEnd()
    }

    private fun FixOwnerReplacement.renderReplacement(): String {
        // A count appears only for repeated aliases: occurrences 3 gives "'a' -> 'b' x3", while 1
        // adds nothing.
        val occurrencesSuffix = if (occurrences > 1) " x$occurrences" else ""
        return "'$aliasName' -> '$primaryName'$occurrencesSuffix"
    }
}
