/*
 * Renders an ownership report as plain text in four sections separated by blank lines: summary,
 * per-folder coverage tree, teams and validation. renderReportText calls the StringBuilder
 * extensions in that fixed order, and each one writes its own heading. The final trimEnd removes
 * the trailing newline left by the last appendLine. The tree is drawn by appendTreeNode, which
 * recurses and carries a growing prefix, while percentOf and formatPercent turn counts into the
 * percentages shown.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import java.util.Locale
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblem
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblemSeverity
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.PERCENT_FACTOR

/**
 * All four tree markers are four characters wide, so every nesting level lines up in the same
 * columns.
 */
private const val CHILD_PREFIX = "├── "
private const val LAST_CHILD_PREFIX = "└── "
private const val NESTED_CHILD_PREFIX = "│   "
private const val EMPTY_CHILD_INDENT = "    "

internal fun renderReportText(report: OwnershipReport): String {
    val rendered = buildString {
        appendSummary(report.summary)
        appendLine()
        appendCoverageTree(report.coverageTree)
        appendLine()
        appendTeams(report.teams, report.summary.totalFiles)
        appendLine()
        appendValidation(report.validation)
    }
    return rendered.trimEnd()
}

private fun StringBuilder.appendSummary(summary: ReportSummary) {
    // Coverage is computed here from the covered and total counts, so a repository with zero files
    // shows 100.0%.
    val coveragePercent = percentOf(summary.totalFilesCovered, summary.totalFiles)
    appendLine("Summary:")
    appendLine(" * Files:       ${summary.totalFiles}")
    appendLine(" * Covered:     ${summary.totalFilesCovered}")
    appendLine(" * Not covered: ${summary.totalFilesNotCovered}")
    appendLine(" * Coverage:    ${formatPercent(coveragePercent)}")
    appendLine(" * Teams:       ${summary.ownerCount}")
}

private fun StringBuilder.appendCoverageTree(nodes: List<TreeNode>) {
    appendLine("Per folder:")
    if (nodes.isEmpty()) {
        appendLine(" * none")
        return
    }

    // Only the last top-level node gets the corner marker; the others get the tee.
    nodes.forEachIndexed { index, node ->
        appendTreeNode(node, prefix = "", isLast = index == nodes.lastIndex)
    }
}

private fun StringBuilder.appendTreeNode(
    node: TreeNode,
    prefix: String,
    isLast: Boolean,
) {
    append(prefix)
    append(if (isLast) LAST_CHILD_PREFIX else CHILD_PREFIX)
    appendLine(renderTreeLine(node))

    // Under a last sibling no later sibling follows, so its children get blank indent instead of a
    // vertical bar, and the prefix grows by four characters per level.
    val childPrefix = prefix + if (isLast) EMPTY_CHILD_INDENT else NESTED_CHILD_PREFIX
    node.children.forEachIndexed { index, child ->
        appendTreeNode(child, childPrefix, isLast = index == node.children.lastIndex)
    }
}

private fun renderTreeLine(node: TreeNode): String {
    return buildString {
        // Only the final path segment is shown, and a path without '/' is shown whole.
        append(node.path.substringAfterLast('/', missingDelimiterValue = node.path))
        append(" covered ")
        append(node.coveredFiles)
        append('/')
        append(node.totalFiles)
        append(" (")
        // The node's own pct is printed as given and is not recomputed from the two counts.
        append(formatPercent(node.pct))
        append(')')
        if (node.owners.isNotEmpty()) {
            append(" — ")
            append(node.owners.joinToString(", ") { it.name })
        }
    }
}

private fun StringBuilder.appendTeams(teams: List<TeamData>, totalFiles: Int) {
    appendLine("Teams:")
    if (teams.isEmpty()) {
        appendLine(" * none")
        return
    }

    teams.forEach { team ->
        val share = percentOf(team.fileCount, totalFiles)
        // A team whose member count is null shows "?".
        val members = team.memberCount?.toString() ?: "?"
        // Each team's share is measured against the repository's total file count.
        appendLine(
            " * ${team.name} — ${team.fileCount} files (${formatPercent(share)} of repo), " +
                "$members members, ${team.rules.size} rules",
        )
    }
}

private fun StringBuilder.appendValidation(validation: ValidationReport) {
    appendLine("Validation:")
    // The status prints as its lowercased enum name, and the error and warning counts appear only
    // when above zero.
    appendLine(" * Status: ${validation.status.name.lowercase()}")
    if (validation.errorCount > 0) {
        appendLine(" * Errors: ${validation.errorCount}")
    }
    if (validation.warningCount > 0) {
        appendLine(" * Warnings: ${validation.warningCount}")
    }

    // Errors always print before warnings, and each group keeps the order it has in problems.
    val errors = validation.problems.filter { it.severity == ValidationProblemSeverity.ERROR }
    val warnings = validation.problems.filter { it.severity == ValidationProblemSeverity.WARNING }

    if (errors.isNotEmpty()) {
        appendLine()
        appendLine("Errors:")
        appendProblems(errors)
    }
    if (warnings.isNotEmpty()) {
        appendLine()
        appendLine("Warnings:")
        appendProblems(warnings)
    }
}

private fun StringBuilder.appendProblems(problems: List<ValidationProblem>) {
    problems.forEach { problem ->
        append(" * ")
        append(problem.message)
        // When source files exist, the message line ends with ". Referenced in files:" and each
        // file follows on its own indented line.
        if (problem.sourceFiles.isNotEmpty()) {
            appendLine(". Referenced in files:")
            problem.sourceFiles.forEach { sourceFile ->
                appendLine("    * $sourceFile")
            }
        } else {
            appendLine()
        }
    }
}

/**
 * A total of zero or less returns 100.0 instead of dividing by zero.
 */
internal fun percentOf(part: Int, total: Int): Double = if (total > 0) part.toDouble() / total * PERCENT_FACTOR else 100.0

/**
 * Locale.US keeps '.' as the decimal mark, and the value is rounded to one decimal, so 12.345
 * becomes "12.3%".
 */
internal fun formatPercent(value: Double): String = "%.1f%%".format(Locale.US, value)
