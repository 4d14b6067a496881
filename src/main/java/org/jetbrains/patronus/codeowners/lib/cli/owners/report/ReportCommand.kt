package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListFilter
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowners.lib.OwnershipGroupsExistenceValidator
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.buildValidationReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.CoverageDirectory
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.CoverageDirectoryStats
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.OwnershipCoverage
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.buildDirectoryChildrenIndex
import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.computeOwnershipCoverage
import org.jetbrains.patronus.codeowners.lib.cli.shared.loadOwnershipMappingWithFiles
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputTarget
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * `report` — generates an ownership report (coverage, per-team breakdown, and validation) as HTML, text, or JSON.
 */
class ReportCommand : OwnershipCliCommand("report") {

    private val log: Logger = LoggerFactory.getLogger(ReportCommand::class.java)

    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)

    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider)

    private val codeOwnersClientOptions by CodeOwnersClientOptions()

    private val outputOptions by ReportOutputOptions(workDirProvider)

    override fun help(context: Context) =
        "Report repository code ownership (coverage, per-team breakdown, validation) as HTML, text, or JSON"

    override suspend fun runCommand() {
        log.info("Generating ownership report")

        // 1. Load the ownership mapping from the shared scan pipeline.
        val repositoryRoot = repositoryRootOptions.resolveRepositoryRoot()
        val (filesListing, ownershipMapping) = loadOwnershipMappingWithFiles(
            repositoryRoot = repositoryRoot,
            scanSource = ownershipInputOptions.scanSource,
            prebuiltMappingPath = ownershipInputOptions.prebuiltMappingPath,
            ContextFailFunction(currentContext),
        )

        // 2. Compute ownership coverage for all scanned files.
        log.info("Computing ownership coverage")
        val coverage = computeOwnershipCoverage(ownershipMapping, filesListing)

        // 3. Load groups from Codeowners to get team metadata, hierarchy, and service URL.
        log.info("Loading groups")
        val (groups, serviceUrl) = loadGroupsAndServiceUrl()

        val groupByName = buildGroupByNameMap(groups)
        val rulesByGroupName = buildRulesByGroupName(coverage, groupByName)

        val (teams, summary) = buildTeamDataAndSummary(coverage, groups, rulesByGroupName)
        // The hierarchy reuses the same rule map, so it reflects only groups that resolved during
        // rule attribution.
        val teamHierarchy = buildTeamHierarchy(groups, rulesByGroupName)
        // Tree owners come from teams, not raw coverage entries, so orphan owners never appear in
        // the tree.
        val treeNodes = buildCoverageTree(coverage, teams)

        // requireTemplateId null checks the whole mapping against the fetched groups.
        val validationErrors = OwnershipGroupsExistenceValidator.validate(
            groups = groups,
            mapping = ownershipMapping,
            serviceUrl = serviceUrl,
            requireTemplateId = null,
        )

        val report = OwnershipReport(
            summary = summary,
            teams = teams,
            teamHierarchy = teamHierarchy,
            coverageTree = treeNodes,
            validation = buildValidationReport(validationErrors),
        )

        val rendered = when (outputOptions.format) {
            ReportFormat.JSON -> OwnershipCli.json.encodeToString(OwnershipReport.serializer(), report)
            ReportFormat.TEXT -> renderReportText(report)
            ReportFormat.HTML -> buildHtmlReport(report)
        }
        // An explicit output target wins; otherwise HTML goes to a file in the working directory
        // and JSON/text go to stdout.
        val outputTarget = outputOptions.outputTarget ?: defaultOutputTarget(outputOptions.format)
        writeRenderedOutput(outputTarget, rendered, { echo(it) }, log, "Ownership report")
    }

    private fun defaultOutputTarget(format: ReportFormat): CliOutputTarget = if (format == ReportFormat.HTML) {
        val defaultPath = workDirProvider().resolve(DEFAULT_HTML_FILE_NAME)
        CliOutputTarget.File(defaultPath)
    } else {
        CliOutputTarget.Stdout
    }

    private suspend fun loadGroupsAndServiceUrl(): Pair<List<GroupListItem>, String> =
        codeOwnersClientOptions.createClient().use { client ->
            val page = client.getGroups(
                filter = GroupListFilter.ALL,
                fields = setOf(GroupListField.ALIASES, GroupListField.MANAGER, GroupListField.MEMBERS),
                limit = -1,
            )
            page.items to client.serviceUrl
        }

    /**
     * Maps every group name and alias to its [GroupListItem], giving each lookup name exactly one owner.
     * Used to resolve `OwnershipMappingEntry.owner` values to group metadata when building team breakdowns.
     * First occurrence wins, so a duplicate name or alias cannot override an earlier entry.
     */
    private fun buildGroupByNameMap(groups: List<GroupListItem>): Map<String, GroupListItem> {
        val byName = linkedMapOf<String, GroupListItem>()
        for (group in groups) {
            // putIfAbsent keeps the first group seen for a name, so a later group whose name or
            // alias collides with an earlier one is unreachable through this map.
            byName.putIfAbsent(group.name, group)
            // A group fetched without aliases yields null here, which counts as having none.
            for (alias in group.aliases ?: emptyList()) {
                byName.putIfAbsent(alias.name, group)
            }
        }
        return byName
    }

    /**
     * Groups the coverage entries by owning group (resolved via [groupByName]), producing the per-team
     * rule lists. Entries whose owner cannot be resolved (orphan owners) or that cover no files are
     * dropped, since they have no owning team to attribute them to.
     */
    private fun buildRulesByGroupName(
        coverage: OwnershipCoverage,
        groupByName: Map<String, GroupListItem>,
    ): Map<String, MutableList<OwnedRule>> {
        val rulesByGroup = linkedMapOf<String, MutableList<OwnedRule>>()
        for ((entry, fileCount) in coverage.countsByEntry) {
            // Entries with zero or negative counts are skipped.
            if (fileCount <= 0) continue // Entry covers no files.
            // Owners are looked up by their raw value, so an alias resolves to the canonical group
            // and its rules are stored under group.name, not the alias.
            val group = groupByName[entry.owner.value] ?: continue // Orphan owner.
            rulesByGroup.getOrPut(group.name) { mutableListOf() } += OwnedRule(
                rule = entry.rule,
                sourceFile = entry.sourceFile,
                fileCount = fileCount,
            )
        }
        return rulesByGroup
    }

    /** Builds the per-team breakdown (descending by file count) and the ownership summary it derives from. */
    private fun buildTeamDataAndSummary(
        coverage: OwnershipCoverage,
        groups: List<GroupListItem>,
        rulesByGroupName: Map<String, MutableList<OwnedRule>>,
    ): Pair<List<TeamData>, ReportSummary> {
        val teams = groups.mapNotNull { group ->
            val rules = rulesByGroupName[group.name] ?: return@mapNotNull null
            if (rules.isEmpty()) return@mapNotNull null
            TeamData(
                name = group.name,
                url = group.url,
                memberCount = group.members?.size,
                managerName = group.manager?.fullName,
                fileCount = rules.sumOf { it.fileCount },
                rules = rules.sortedByDescending { it.fileCount },
            )
        }.sortedByDescending { it.fileCount }

        val summary = ReportSummary(
            ownerCount = teams.size,
            totalFiles = coverage.totalFileCount,
            totalFilesCovered = coverage.coveredFileCount,
            totalFilesNotCovered = coverage.totalFileCount - coverage.coveredFileCount,
        )
        return teams to summary
    }

    /**
     * Builds the coverage tree from the coverage index, collapsing homogeneous subtrees and expanding
     * the other directories. Nodes are tagged with the teams whose rules cover them or lie under them.
     */
    private fun buildCoverageTree(coverage: OwnershipCoverage, teams: List<TeamData>): List<TreeNode> {
        // Map each rule's base path to the teams that declare it.
        val prefixOwners = hashMapOf<String, MutableList<OwnerRef>>()
        for (team in teams) {
            val ref = OwnerRef(team.name, team.url)
            for (ownedRule in team.rules) {
                val base = ruleBasePath(ownedRule.rule)
                if (base.isNotEmpty()) {
                    prefixOwners.getOrPut(base) { mutableListOf() } += ref
                }
            }
        }

        val statsByPath = coverage.directoryStatsByPath
        val childrenByParent = buildDirectoryChildrenIndex(statsByPath.keys, CoverageDirectory.ROOT)
        // Top-level directories are sorted by path string so the output order is stable between
        // runs.
        return (childrenByParent[CoverageDirectory.ROOT] ?: emptyList())
            .sortedBy { it.value }
            .map { buildNode(statsByPath, childrenByParent, prefixOwners, it.value) }
    }

    /**
     * Collapses a directory whose subtree is homogeneous into a single node; otherwise expands it
     * and recurses into its children.
     */
    private fun buildNode(
        stats: Map<CoverageDirectory, CoverageDirectoryStats>,
        childrenByParent: Map<CoverageDirectory, List<CoverageDirectory>>,
        prefixOwners: HashMap<String, MutableList<OwnerRef>>,
        dir: String,
    ): TreeNode {
        val directoryStats = stats[CoverageDirectory(dir)]
        val totalFileCount = directoryStats?.totalFileCount ?: 0
        val coveredFileCount = directoryStats?.coveredFileCount ?: 0
        val coveragePercent = directoryStats?.coveragePercent ?: 100.0

        // Expand children only for non-homogeneous directories; homogeneous subtrees collapse.
        val children = if (directoryStats == null || directoryStats.isHomogeneous) {
            emptyList()
        } else {
            (childrenByParent[CoverageDirectory(dir)] ?: emptyList())
                .sortedBy { it.value }
                .map { buildNode(stats, childrenByParent, prefixOwners, it.value) }
        }

        // Attribute the owners of any rule covering this directory or descending into any nested rule prefixes.
        val directoryPrefix = "$dir/"
        val nodeOwners = prefixOwners.entries
            .filter { (prefix, _) ->
                prefix == dir || prefix.startsWith(directoryPrefix) || dir.startsWith("$prefix/")
            }
            .flatMap { it.value }
            .distinctBy { it.name }

        return TreeNode(
            path = dir,
            totalFiles = totalFileCount,
            coveredFiles = coveredFileCount,
            pct = coveragePercent,
            children = children,
            owners = nodeOwners,
        )
    }

    private companion object {
        @Deprecated(message = "Testing-only")
        const val DEFAULT_HTML_FILE_NAME = "codeowners-report.html"
    }
}

/**
 * Returns the longest prefix of [rule] that contains no glob characters -- the subtree the rule is scoped to for a coverage map.
 * Leading and trailing `/` are stripped and segments are joined with `/`.
 */
fun ruleBasePath(rule: String): String {
    val segments = rule.trim('/').split('/')
    return segments.takeWhile { segment ->
        segment.isNotEmpty() && !segment.hasGlobChar()
    }.joinToString("/")
}

private fun String.hasGlobChar(): Boolean = any { it == '*' || it == '?' || it == '[' }
