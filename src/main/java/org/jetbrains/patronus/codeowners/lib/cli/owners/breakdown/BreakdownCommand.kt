/*
 * Produces a per-owner breakdown of how many files each service-known group owns, and through
 * which OWNERSHIP rules, then prints it as text or JSON. runCommand first fetches groups from the
 * service, narrowed by the query and the my flag. It then resolves the repository root and an
 * optional directory, loads the file listing and the ownership mapping, keeps only files under the
 * directory, and computes coverage counts per rule entry. buildBreakdownReport credits each entry
 * to the group whose name or alias it references and drops entries with unknown owners or zero
 * files. Both renderers read the same BreakdownReport, so text and JSON output carry the same
 * numbers.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListFilter
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownOwnerReport
import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownReport
import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownReportFilters
import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownReportSummary
import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownRuleReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.loadOwnershipMappingWithFiles
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.DirectoryForAnalysis
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.OwnershipCoverage
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.PERCENT_FACTOR
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.computeOwnershipCoverage
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.renderCoveragePercent
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.cliPath
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.trimmedNonBlankValue
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BreakdownCommand : OwnershipCliCommand(name = "breakdown") {
    private val log: Logger = LoggerFactory.getLogger(BreakdownCommand::class.java)

    /**
     * The option groups and the directory option all resolve relative paths against the same
     * workDirProvider.
     */
    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider)
    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider)
    /**
     * Null when the option is absent, which means the whole repository is analysed. When it is
     * given, cliPath rejects paths that do not exist, are not directories or are not readable.
     */
    private val directoryPath by option(
        "--directory",
        "-d",
        help = "Limit analysis to this directory",
    ).cliPath(
        workDirProvider,
        mustExist = true,
        canBeFile = false,
        canBeDir = true,
        mustBeReadable = true,
    )

    /**
     * Sent to the service as GroupListFilter.MY and also recorded in the report filters, so the
     * output states that it was applied.
     */
    private val my by option(
        "--my",
        help = "Restrict results to groups where the current user is a member, manager, or editor",
    ).flag()

    /**
     * Passed unchanged to the service group search and echoed in the report filters.
     */
    private val query by option(
        "--query",
        help = "Service-side group query string",
    ).trimmedNonBlankValue()

    override fun help(context: Context): String =
        "Report per-owner information about owned files count and declared OWNERSHIP rules"

    /**
     * Groups are fetched before any filesystem work, so a failing service call ends the command
     * before the repository is scanned.
     */
    override suspend fun runCommand() {
        log.info("Running ownership breakdown")

        val groups = loadGroups()

        val repositoryRoot = repositoryRootOptions.resolveRepositoryRoot()
        val selectedDirectory = DirectoryForAnalysis.resolve(
            repositoryRoot,
            directoryPath,
            SelectedDirectoryFailReference(currentContext),
        )

        val (filesListing, ownershipMapping) = loadOwnershipMappingWithFiles(
            repositoryRoot,
            ownershipInputOptions.scanSource,
            ownershipInputOptions.prebuiltMappingPath,
            MappingLoadFailReference(currentContext),
        )

        // The mapping is loaded for the whole repository and only the file list is narrowed, so
        // coverage totals are relative to the selected directory.
        val selectedFilesListing = filterByDirectory(filesListing, selectedDirectory)

        val coverage = computeOwnershipCoverage(ownershipMapping, selectedFilesListing)
        val report = buildBreakdownReport(
            groups = groups,
            coverage = coverage,
            selectedDirectory = selectedDirectory,
        )

        val rendered = renderReport(report, outputOptions.format)
        writeRenderedOutput(
            outputOptions.outputTarget,
            rendered,
            { echo(it) },
            log,
            "Ownership breakdown report",
        )
    }

    private fun buildBreakdownReport(
        groups: List<GroupListItem>,
        coverage: OwnershipCoverage,
        selectedDirectory: DirectoryForAnalysis,
    ): BreakdownReport {
        // A group can be referenced by its name or by any of its aliases
        val groupByReference = buildMap {
            // putIfAbsent keeps the first group registered for a reference. If a later group's
            // name equals an earlier group's alias, that reference still resolves to the earlier
            // group, so the order of groups returned by the service matters.
            groups.forEach { group ->
                putIfAbsent(group.name, group)
                group.aliases.orEmpty().forEach { alias ->
                    putIfAbsent(alias.name, group)
                }
            }
        }

        val rulesByOwnerName = buildMap<String, MutableList<BreakdownRuleReport>> {
            coverage.countsByEntry.forEach { (entry, fileCount) ->
                if (fileCount <= 0) {
                    return@forEach
                }

                // An entry whose owner is neither a group name nor an alias of a fetched group is
                // dropped. Its files then count as not covered in the summary even though a rule
                // matched them.
                val group = groupByReference[entry.owner.value] ?: return@forEach
                // Rules are grouped under the canonical group name. An entry referencing alias 'x'
                // of group 'Core' lands under 'Core', and referencedGroupName keeps 'x'.
                getOrPut(group.name) { mutableListOf() }.add(
                    BreakdownRuleReport(
                        referencedGroupName = entry.owner.value,
                        effectiveGroupName = group.name,
                        rule = entry.rule,
                        sourceFile = entry.sourceFile,
                        fileCount = fileCount,
                    ),
                )
            }
        }

        val owners = buildList {
            // Owners are built in the service's group order and re-sorted afterwards with the
            // comparators below.
            groups.forEach { group ->
                val rules = rulesByOwnerName[group.name].orEmpty()
                    .sortedWith(
                        compareBy(
                            RuleReportSourceFileKey,
                            RuleReportRuleTextKey,
                        ),
                    )

                // Groups with no surviving rule are left out of the owner list.
                if (rules.isEmpty()) {
                    return@forEach
                }

                // Example: two rules covering 3 and 5 files give a fileCount of 8. With 40
                // selected files, coveragePercent becomes 8 * PERCENT_FACTOR / 40.
                val fileCount = rules.sumOf { it.fileCount }
                add(
                    BreakdownOwnerReport(
                        name = group.name,
                        url = group.url,
                        ruleCount = rules.size,
                        fileCount = fileCount,
                        coveragePercent = if (coverage.totalFileCount == 0) {
                            // A directory with no files yields null instead of dividing by zero,
                            // and the text output then omits the percentage part.
                            null
                        } else {
                            fileCount * PERCENT_FACTOR / coverage.totalFileCount
                        },
                        rules = rules,
                    ),
                )
            }
        }
            .sortedWith(
                ThenByOwnerNameComparator(
                    OwnerFileCountDescendingComparator(),
                ),
            )

        // Each file resolves to its one last matching rule, so the owners' counts never overlap and
        // covered never exceeds the total.
        val totalFilesCovered = owners.sumOf { it.fileCount }

        // Example: 40 files in total with owners covering 8 and 12 gives 20 covered and 20 not
        // covered. The directory filter is null for the repository root, while directory falls
        // back to "." because renderOwnerSummary checks for that marker.
        return BreakdownReport(
            filters = BreakdownReportFilters(
                directory = selectedDirectory.repoRelativePath?.invariantSeparatorPath,
                groupsQuery = query,
                myGroups = my,
            ),
            owners = owners,
            summary = BreakdownReportSummary(
                ownerCount = owners.size,
                totalFiles = coverage.totalFileCount,
                totalFilesCovered = totalFilesCovered,
                totalFilesNotCovered = coverage.totalFileCount - totalFilesCovered,
            ),
            directory = selectedDirectory.repoRelativePath?.invariantSeparatorPath ?: ".",
        )
    }

    /**
     * Both formats serialise the same report. JSON uses the shared OwnershipCli.json instance.
     */
    internal fun renderReport(
        report: BreakdownReport,
        format: CliOutputFormat,
    ): String =
        when (format) {
            CliOutputFormat.TEXT -> renderTextReport(report)
            CliOutputFormat.JSON -> OwnershipCli.json.encodeToString(report)
        }

    /**
     * The filters, owners and summary sections are separated by blank lines. trimEnd strips the
     * trailing newline left by the last appendLine.
     */
    private fun renderTextReport(report: BreakdownReport): String =
        buildString {
            appendFilters(
                builder = this,
                filters = report.filters,
            )
            appendLine()

            appendOwners(
                builder = this,
                report = report,
            )
            appendLine()

            appendSummary(
                builder = this,
                summary = report.summary,
            )
        }.trimEnd()

    private fun appendFilters(
        builder: StringBuilder,
        filters: BreakdownReportFilters,
    ) {
        with(builder) {
            // The "Filter:" header is printed only when at least one filter is active. With no
            // filters this section adds no lines.
            val hasFilters = filters.myGroups || filters.groupsQuery != null || filters.directory != null
            if (hasFilters) {
                appendLine("Filter:")
            }
            if (filters.myGroups) {
                appendLine("* My groups only")
            }
            filters.groupsQuery?.let {
                appendLine("* Groups matching query '$it'")
            }
            filters.directory?.let {
                appendLine("* Directory '$it'")
            }
        }
    }

    private fun appendOwners(
        builder: StringBuilder,
        report: BreakdownReport,
    ) {
        with(builder) {
            appendLine("Owners:")

            // An empty owner list still prints the header followed by "* none", so the section is
            // never blank.
            if (report.owners.isEmpty()) {
                appendLine("* none")
                return
            }

            report.owners.forEach { owner ->
                appendOwner(
                    builder = this,
                    owner = owner,
                    directory = report.directory,
                )
            }
        }
    }

    private fun appendOwner(
        builder: StringBuilder,
        owner: BreakdownOwnerReport,
        directory: String,
    ) {
        with(builder) {
            // Produces lines like "* 'Core' (url) covers 8 files, <percent> of 'src':", followed
            // by indented rule lines.
            append("* '").append(owner.name).append("'")
            // A missing or blank URL omits the parenthesised part entirely.
            owner.url?.takeIf { it.isNotBlank() }?.let {
                append(" (").append(it).append(")")
            }
            append(renderOwnerSummary(owner, directory))
            appendLine(":")
            if (owner.rules.isEmpty()) {
                appendLine("  * no OWNERSHIP rules")
                return
            }

            owner.rules.forEach { rule ->
                append("  * '").append(rule.rule).append("'")
                append(", covers ")
                    .append(rule.fileCount)
                    .append(" ")
                    .append(renderFilesWord(rule.fileCount))
                append(", by '").append(rule.sourceFile).append("'")
                appendLine()
            }
        }
    }

    private fun appendSummary(
        builder: StringBuilder,
        summary: BreakdownReportSummary,
    ) {
        with(builder) {
            appendLine("Summary:")
            appendLine("* Owners: ${summary.ownerCount}")
            appendLine("* Files total: ${summary.totalFiles}")
            appendLine("* Files covered: ${summary.totalFilesCovered}")
            appendLine("* Files not covered: ${summary.totalFilesNotCovered}")
        }
    }

    private fun renderOwnerSummary(
        owner: BreakdownOwnerReport,
        directory: String,
    ): String =
        buildString {
            // The count is always printed. The percentage clause is added only when
            // coveragePercent is non-null.
            append(" covers ")
                .append(owner.fileCount)
                .append(" ")
                .append(renderFilesWord(owner.fileCount))
            owner.coveragePercent?.let { coveragePercent ->
                append(", ")
                    .append(renderCoveragePercent(coveragePercent))
                    .append(" of ")
                // "." marks the repository root, so it is rendered as the word "repository" rather
                // than a quoted path.
                if (directory == ".") {
                    append("repository")
                } else {
                    append("'").append(directory).append("'")
                }
            }
        }

    /**
     * Only a count of exactly 1 is singular, so 0 renders as "0 files".
     */
    private fun renderFilesWord(fileCount: Int): String =
        if (fileCount == 1) {
            "file"
        } else {
            "files"
        }

    private fun filterByDirectory(
        files: List<RepoRootRelativePath>,
        dir: DirectoryForAnalysis,
    ): List<RepoRootRelativePath> {
        // With no directory selected, the listing is returned unfiltered.
        val directory = dir.repoRelativePath?.invariantSeparatorPath
            ?: return files

        // The trailing slash keeps "src" from matching "src2/a.kt" while "src/a.kt" still matches.
        val directoryPrefix = "$directory/"

        return files.filter { file ->
            file.invariantSeparatorPath.startsWith(directoryPrefix)
        }
    }

    /**
     * The client is created for this single call and closed by use, even when getGroups throws.
     * Aliases are requested because buildBreakdownReport resolves rule owners through them.
     */
    private suspend fun loadGroups(): List<GroupListItem> =
        codeOwnersClientOptions.createClient().use { client ->
            client.getGroups(
                query = query,
                filter = if (my) GroupListFilter.MY else GroupListFilter.ALL,
                fields = setOf(GroupListField.ALIASES),
                limit = -1,
            ).items
        }
}
