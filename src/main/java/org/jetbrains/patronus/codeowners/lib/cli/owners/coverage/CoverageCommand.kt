/*
 * Implements the "coverage" subcommand, which reports how many repository files have ownership,
 * per directory, and prints the result as an indented text tree or as JSON. runCommand resolves
 * the repository root and an optional analysis directory, then loads the file listing and
 * ownership mapping. It passes them to computeOwnershipCoverage, turns the result into a
 * CoverageReport through buildReport, formats it with renderReport and hands the string to
 * writeRenderedOutput. Directories whose stats report isHomogeneous become leaf nodes, so only the
 * other directories are expanded into children. The text renderer draws the tree with fixed-width
 * box-drawing prefixes.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.coverage

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.option
import kotlinx.serialization.encodeToString
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.report.CoverageReport
import org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.report.CoverageReportSummary
import org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.report.DirectoryCoverageNode
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.buildDirectoryChildrenIndex
import org.jetbrains.patronus.codeowners.lib.cli.shared.loadOwnershipMappingWithFiles
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.CoverageDirectory
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.CoverageDirectoryStats
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.DirectoryForAnalysis
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.OwnershipCoverage
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.computeOwnershipCoverage
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.renderCoveragePercent
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.cliPath
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class CoverageCommand : OwnershipCliCommand(name = "coverage") {
    /**
     * Each tree segment is four characters wide, so a child line lines up under its parent's name
     * at every depth.
     */
    private companion object {
        const val CHILD_PREFIX = "├── "
        const val LAST_CHILD_PREFIX = "└── "
        const val NESTED_CHILD_PREFIX = "│   "
        const val EMPTY_CHILD_INDENT = "    "
    }

    private val log: Logger = LoggerFactory.getLogger(CoverageCommand::class.java)

    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider)
    private val outputOptions by OutputOptions(workDirProvider)

    /**
     * When the option is absent this is null, and the whole repository root is reported; when
     * present it must be an existing, readable directory.
     */
    private val directoryPath by option("--directory", "-d", help = "Limit analysis to this directory")
        .cliPath(workDirProvider, mustExist = true, canBeFile = false, canBeDir = true, mustBeReadable = true)

    override fun help(context: Context): String {
        return "Report per-directory OWNERSHIP coverage"
    }

    override suspend fun runCommand() {
        val repositoryRoot = repositoryRootOptions.resolveRepositoryRoot()
        val selectedDirectory = DirectoryForAnalysis.resolve(
            repositoryRoot = repositoryRoot,
            specifiedDirectory = directoryPath,
            fail = RunCommandFailReference(currentContext),
        )
        // The relative path is null when no narrower directory was selected. Otherwise it is
        // converted to '/' separators so that it matches the CoverageDirectory keys and the
        // substringAfterLast('/') split in displayName.
        val selectedCoverageDirectory = selectedDirectory.repoRelativePath
            ?.invariantSeparatorPath
            ?.let(::CoverageDirectory)
        val (repositoryFiles, ownershipMapping) = loadOwnershipMappingWithFiles(
            repositoryRoot = repositoryRoot,
            scanSource = ownershipInputOptions.scanSource,
            prebuiltMappingPath = ownershipInputOptions.prebuiltMappingPath,
            fail = RunCommandFailReference(currentContext),
        )
        // Coverage is always computed over every repository file; the selected directory only
        // chooses which subtree is rendered and adds a second summary.
        val report = computeOwnershipCoverage(
            ownershipMapping = ownershipMapping,
            filesListing = repositoryFiles,
        ).let { coverage ->
            buildReport(coverage, selectedCoverageDirectory)
        }
        val output = renderReport(report, outputOptions.format)
        writeRenderedOutput(outputOptions.outputTarget, output, { echo(it) }, log, "Ownership coverage report")
    }

    private fun buildReport(
        coverage: OwnershipCoverage,
        selectedDirectory: CoverageDirectory?,
    ): CoverageReport {
        // The tree is rooted at the selected directory, or at ROOT when none was given.
        val directoryCoverage = buildDirectoryCoverageTree(
            directoryStatsByPath = coverage.directoryStatsByPath,
            root = selectedDirectory ?: CoverageDirectory.ROOT,
        )
        // The total summary always describes the whole repository, whatever directory was
        // selected.
        val totalSummary = buildSummary(
            directory = CoverageDirectory.ROOT,
            totalFileCount = coverage.totalFileCount,
            coveredFileCount = coverage.coveredFileCount,
            coveragePercent = coverage.coveragePercent,
        )
        // A selected directory with no entry in the stats map still gets a summary, with 0 of 0
        // files and a null percent, instead of failing.
        val selectedDirectorySummary = selectedDirectory?.let { directory ->
            val selectedDirectoryStats = coverage.directoryStatsByPath[directory]
            buildSummary(
                directory = directory,
                totalFileCount = selectedDirectoryStats?.totalFileCount ?: 0,
                coveredFileCount = selectedDirectoryStats?.coveredFileCount ?: 0,
                coveragePercent = selectedDirectoryStats?.coveragePercent,
            )
        }
        return CoverageReport(
            directoryCoverage = directoryCoverage,
            totalSummary = totalSummary,
            selectedDirectorySummary = selectedDirectorySummary,
        )
    }

    private fun buildSummary(
        directory: CoverageDirectory,
        totalFileCount: Int,
        coveredFileCount: Int,
        coveragePercent: Double?,
    ): CoverageReportSummary {
        return CoverageReportSummary(
            totalFileCount = totalFileCount,
            coveredFileCount = coveredFileCount,
            coveragePercent = coveragePercent,
            directory = directory.value,
        )
    }

    private fun buildDirectoryCoverageTree(
        directoryStatsByPath: Map<CoverageDirectory, CoverageDirectoryStats>,
        root: CoverageDirectory,
    ): DirectoryCoverageNode? {
        // With no stats for the root, the result is null, and the text output prints "* none"
        // under "Coverage:".
        val stats = directoryStatsByPath[root] ?: return null
        // A homogeneous root becomes a single leaf, and the children index is never built.
        if (stats.isHomogeneous) {
            return root.toDirectoryCoverageNode(stats)
        }

        val childPathsByParent = buildDirectoryChildrenIndex(directoryStatsByPath.keys, root)
        return buildDirectoryCoverageNode(
            path = root,
            stats = stats,
            childPathsByParent = childPathsByParent,
            directoryStatsByPath = directoryStatsByPath,
        )
    }

    private fun buildDirectoryCoverageNode(
        path: CoverageDirectory,
        stats: CoverageDirectoryStats,
        childPathsByParent: Map<CoverageDirectory, List<CoverageDirectory>>,
        directoryStatsByPath: Map<CoverageDirectory, CoverageDirectoryStats>,
    ): DirectoryCoverageNode {
        // Recursion stops at homogeneous directories, so their subdirectories never appear in the
        // tree.
        if (stats.isHomogeneous) {
            return path.toDirectoryCoverageNode(stats)
        }

        // getValue throws NoSuchElementException if an indexed child has no stats entry. Children
        // keep the order given by the index.
        val children = childPathsByParent[path].orEmpty().map { childPath ->
            buildDirectoryCoverageNode(
                path = childPath,
                stats = directoryStatsByPath.getValue(childPath),
                childPathsByParent = childPathsByParent,
                directoryStatsByPath = directoryStatsByPath,
            )
        }

        return path.toDirectoryCoverageNode(stats, children)
    }

    private fun CoverageDirectory.toDirectoryCoverageNode(
        stats: CoverageDirectoryStats,
        children: List<DirectoryCoverageNode> = emptyList(),
    ): DirectoryCoverageNode {
        return DirectoryCoverageNode(
            path = value,
            totalFileCount = stats.totalFileCount,
            coveredFileCount = stats.coveredFileCount,
            coveragePercent = stats.coveragePercent,
            children = children,
        )
    }

    internal fun renderReport(
        report: CoverageReport,
        format: CliOutputFormat,
    ): String {
        // The when is exhaustive over CliOutputFormat, so adding a format forces a branch here.
        // JSON uses the shared OwnershipCli.json configuration.
        return when (format) {
            CliOutputFormat.TEXT -> renderTextReport(report)
            CliOutputFormat.JSON -> OwnershipCli.json.encodeToString(report)
        }
    }

    private fun renderTextReport(report: CoverageReport): String {
        // The layout is a "Coverage:" header, the tree or "* none", a blank line, the Total block
        // and, when a directory was selected, a blank line plus the Selected Directory block.
        // trimEnd removes the final newline.
        return buildString {
            append("Coverage:").append('\n')
            (report.directoryCoverage?.let(::renderDirectoryCoverageTree) ?: "* none")
                .let { append(it).append('\n') }

            append('\n')
            appendSummary("Total", report.totalSummary)

            report.selectedDirectorySummary?.let { selectedDirectorySummary ->
                append('\n')
                appendSummary("Selected Directory", selectedDirectorySummary)
            }
        }.trimEnd()
    }

    private fun renderDirectoryCoverageTree(root: DirectoryCoverageNode): String {
        return buildString {
            // The root line shows its full path with no branch prefix. Its children start from an
            // empty prefix, so they sit in the first column.
            append(renderDirectoryCoverageLine(root.path, root)).append('\n')
            root.children.forEachIndexed { index, child ->
                appendDirectoryCoverageNode(child, prefix = "", isLast = index == root.children.lastIndex)
            }
        }.trimEnd()
    }

    private fun StringBuilder.appendDirectoryCoverageNode(
        node: DirectoryCoverageNode,
        prefix: String,
        isLast: Boolean,
    ) {
        // For a last child under a parent that was not last, the line is "│   " followed by "└── "
        // and the name.
        append(prefix)
        append(if (isLast) LAST_CHILD_PREFIX else CHILD_PREFIX)
        append(renderDirectoryCoverageLine(displayName(node), node)).append('\n')

        // Descendants of a last child get blank indent, because no later sibling needs a vertical
        // bar. Otherwise they get "│   ", which continues the bar down to that sibling. For
        // example, a grandchild under a non-last child of a last child gets the prefix "    │   ".
        val childPrefix = prefix + if (isLast) EMPTY_CHILD_INDENT else NESTED_CHILD_PREFIX
        node.children.forEachIndexed { index, child ->
            appendDirectoryCoverageNode(child, childPrefix, isLast = index == node.children.lastIndex)
        }
    }

    /**
     * Produces, for example, "main covered 3/4 files (…)". The percent text comes from
     * renderCoveragePercent, which also receives null percents.
     */
    private fun renderDirectoryCoverageLine(
        name: String,
        node: DirectoryCoverageNode,
    ): String {
        return buildString {
            append(name)
            append(" covered ")
            append(node.coveredFileCount)
            append('/')
            append(node.totalFileCount)
            append(" files (")
            append(renderCoveragePercent(node.coveragePercent))
            append(')')
        }
    }

    private fun displayName(node: DirectoryCoverageNode): String {
        // The root keeps its own value; any other node shows only its last path segment, so
        // "src/main" renders as "main", with the depth shown by the prefixes.
        return if (node.path == CoverageDirectory.ROOT.value) {
            node.path
        } else {
            node.path.substringAfterLast('/')
        }
    }

    private fun StringBuilder.appendSummary(title: String, summary: CoverageReportSummary) {
        append("$title:").append('\n')
        append(" * Files:       ${summary.totalFileCount}").append('\n')
        append(" * Covered:     ${summary.coveredFileCount}").append('\n')
        // Not covered is derived rather than stored: 10 files with 7 covered prints 3.
        append(" * Not covered: ${summary.totalFileCount - summary.coveredFileCount}").append('\n')
        append(" * Coverage:    ${renderCoveragePercent(summary.coveragePercent)}").append('\n')
        // The Directory line is skipped for ROOT, so the Total block never shows it, and it
        // appears only for a selected subdirectory.
        if (summary.directory != CoverageDirectory.ROOT.value) {
            append(" * Directory:   ${summary.directory}").append('\n')
        }
    }
}
