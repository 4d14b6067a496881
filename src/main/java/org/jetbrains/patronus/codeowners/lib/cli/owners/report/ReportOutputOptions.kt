/*
 * Holds the report command's --format and --out options; format falls back to HTML when omitted,
 * and --out stays null so the command chooses the target itself.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import java.nio.file.Path
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputTarget
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.outputTargetOptional

/** Resolved output options for the `owners report` command. */
class ReportOutputOptions(workDirProvider: () -> Path) : OptionGroup("Output") {
    /**
     * Choice keys are the lowercased enum names, so "json", "JSON" and "Json" all select
     * ReportFormat.JSON.
     */
    val format: ReportFormat by option("--format", "-f", help = "Report format: html, text, or json")
        .choice(ReportFormat.values().associateBy { it.name.lowercase() }, ignoreCase = true)
        .default(ReportFormat.HTML, "html")

    /**
     * When --out is omitted, ReportCommand writes HTML to codeowners-report.html in the work
     * directory and other formats to stdout.
     */
    val outputTarget: CliOutputTarget? by option(
            "--out",
            "-o",
            help = "Write the report to this file; use '-' for stdout. " +
                "Defaults to codeowners-report.html for HTML, stdout otherwise"
        ).outputTargetOptional(workDirProvider)
}
