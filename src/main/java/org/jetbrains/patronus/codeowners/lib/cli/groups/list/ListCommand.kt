/*
 * Fetches groups from the Code Owners service and writes them as a text or JSON report, grouped by
 * template. runCommand checks the option combinations, opens a client, builds either a flat report
 * or a tree report, and then renders and writes it. The tree loaders put every fetched item into a
 * mutable map keyed by group id, link children to parents, and then turn the nodes that no one
 * claims as a child into an immutable tree. The people, aliases and attributes flags decide both
 * which fields are asked of the service and which sections the report fills in.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.list

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.validate
import com.github.ajalt.clikt.parameters.types.int
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.model.GroupHierarchySearchPage
import org.jetbrains.patronus.codeowner.client.model.GroupHierarchySearchPath
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListFilter
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowner.client.model.GroupManager
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowner.client.model.GroupReviewers
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.groups.buildTemplateUrl
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.CaseInsensitiveStringComparator
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.MemberFullNameComparator
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.ReviewerFullNameComparator
import org.jetbrains.patronus.codeowners.lib.cli.groups.list.report.GroupsAttribute
import org.jetbrains.patronus.codeowners.lib.cli.groups.list.report.GroupsGroupReport
import org.jetbrains.patronus.codeowners.lib.cli.groups.list.report.GroupsPerson
import org.jetbrains.patronus.codeowners.lib.cli.groups.list.report.GroupsReport
import org.jetbrains.patronus.codeowners.lib.cli.groups.list.report.GroupsTemplateReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.trimmedNonBlankValue
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.slf4j.LoggerFactory

/**
 * Option values come from clikt delegates, so they are read only from runCommand and the helpers
 * it calls, after parsing is done.
 */
class ListCommand : OwnershipCliCommand("list") {
    private val log = LoggerFactory.getLogger(ListCommand::class.java)

    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider = workDirProvider)
    /**
     * Besides picking GroupListFilter.MY in filter(), this flag sends hierarchy mode to the search
     * loader, just as --query does.
     */
    private val my by option("--my", help = "Restrict results to groups where the current user is a member, manager, or editor").flag()
    private val query by option("--query", help = "Service-side group query string").trimmedNonBlankValue()
    private val people by option("--with-people", help = "Include manager, members, and reviewers in output")
        .flag("--no-people", default = false, defaultForHelp = "no people")
    private val aliases by option("--with-aliases", help = "Include group aliases in output")
        .flag("--no-aliases", default = false, defaultForHelp = "no aliases")
    private val attributes by option("--with-attributes", help = "Include group attributes in output")
        .flag("--no-attributes", default = false, defaultForHelp = "no attributes")
    /**
     * Off by default, and --flat turns it off again. Only this flag chooses between
     * buildFlatReport and buildHierarchyReport.
     */
    private val hierarchy by option("--hierarchy", "--hierarchical", help = "Render parent/subgroup hierarchy. With --query or --my, include ancestors of matched groups.")
        .flag("--flat", default = false, defaultForHelp = "flat")
    private val subgroups by option("--with-subgroups", help = "With --hierarchy and no --query/--my, fetch and render the full subgroup tree.")
        .flag("--no-subgroups", default = false, defaultForHelp = "no subgroups")
    /**
     * The -1 default goes to the service unchanged as "all". The validator rejects 0 and every
     * value below -1, so "--limit 0" fails and "--limit 5" passes.
     */
    private val limitValue by option("--limit", help = "Maximum number of groups to request; -1 means all")
        .int()
        .default(-1)
        .validate { if (it != -1 && it < 1) fail("'--limit' must be -1 or a positive number") }

    override fun help(context: Context): String = "List groups available in the Code Owners service, grouped by template."

    /**
     * Options are checked before a client exists, so invalid flag combinations fail without a
     * connection. The client is closed by use as soon as the report is built, and rendering works
     * only on the report data.
     */
    override suspend fun runCommand() {
        validateHierarchyOptions()
        val report = codeOwnersClientOptions.createClient().use { client ->
            if (hierarchy) buildHierarchyReport(client) else buildFlatReport(client)
        }

        val rendered = render(report, outputOptions.format)
        writeRenderedOutput(
            outputOptions.outputTarget,
            rendered,
            { echo(it) },
            log,
            "Groups report",
        )
    }

    /**
     * The three checks keep --with-subgroups to the one case loadBrowseHierarchyWithSubgroups
     * handles: hierarchy on, no search, and no limit. A limit could cut the recursive list and
     * leave subgroups cut off from their parents.
     */
    private fun validateHierarchyOptions() {
        if (subgroups && !hierarchy) {
            currentContext.fail("'--with-subgroups' requires '--hierarchy'")
        }
        if (subgroups && (query != null || my)) {
            currentContext.fail("'--with-subgroups' cannot be combined with '--query' or '--my'")
        }
        if (subgroups && limitValue != -1) {
            currentContext.fail("'--with-subgroups' requires '--limit=-1' because limiting a recursive tree can omit subgroups")
        }
    }

    /**
     * Template id and name are always requested, because both report builders group on them. The
     * other fields are added only when their output flag is on.
     */
    private fun listFields(): Set<GroupListField> = buildSet {
        add(GroupListField.TEMPLATE_ID)
        add(GroupListField.TEMPLATE_NAME)

        if (people) {
            add(GroupListField.MANAGER)
            add(GroupListField.MEMBERS)
            add(GroupListField.REVIEWERS)
        }

        if (aliases) {
            add(GroupListField.ALIASES)
        }

        if (attributes) {
            add(GroupListField.ATTRIBUTES)
        }
    }

    private fun filter(): GroupListFilter = if (my) GroupListFilter.MY else GroupListFilter.ALL

    /**
     * One request. The order of the items does not matter, because buildReport sorts them itself.
     */
    private suspend fun buildFlatReport(client: CodeOwnersClient): GroupsReport {
        val groups = client.getGroups(
            query = query,
            filter = filter(),
            fields = listFields(),
            limit = limitValue,
        ).items

        return buildReport(groups)
    }

    /**
     * --query and --my take precedence over --with-subgroups here, though validateHierarchyOptions
     * already rules out that combination.
     */
    private suspend fun buildHierarchyReport(client: CodeOwnersClient): GroupsReport {
        val roots = when {
            query != null || my -> loadSearchHierarchy(client)
            subgroups -> loadBrowseHierarchyWithSubgroups(client)
            else -> loadBrowseHierarchyRoots(client)
        }

        return buildReportFromHierarchy(roots)
    }

    /**
     * Each item becomes a leaf with matched false and no children. In text output, groups whose
     * hasSubgroups is true therefore get the "[has subgroups]" marker.
     */
    private suspend fun loadBrowseHierarchyRoots(client: CodeOwnersClient): List<GroupHierarchyNode> {
        val roots = client.getGroups(
            filter = GroupListFilter.ALL,
            recursive = false,
            fields = listFields(),
            limit = limitValue,
        ).items

        return roots.sortedWith(compareByGroupListItem()).map { GroupHierarchyNode(it, false, emptyList()) }
    }

    /**
     * A recursive fetch returns parents and descendants in one list, and
     * buildHierarchyTreeFromParentIds links them by parentId.
     */
    private suspend fun loadBrowseHierarchyWithSubgroups(client: CodeOwnersClient): List<GroupHierarchyNode> {
        val groups = client.getGroups(
            filter = GroupListFilter.ALL,
            recursive = true,
            fields = listFields(),
            limit = limitValue,
        ).items

        return buildHierarchyTreeFromParentIds(groups)
    }

    /**
     * The search page carries the matched items and their ancestors, plus paths that give each
     * match's chain of ancestors.
     */
    private suspend fun loadSearchHierarchy(client: CodeOwnersClient): List<GroupHierarchyNode> {
        val page = client.getGroupsHierarchySearch(
            query = query,
            filter = filter(),
            fields = listFields(),
            limit = limitValue,
        )

        return buildHierarchySearchTree(page)
    }

    /**
     * Two passes are needed because a child may come before its parent in the list. All nodes must
     * exist before any parent lookup.
     */
    private fun buildHierarchyTreeFromParentIds(groups: List<GroupListItem>): List<GroupHierarchyNode> {
        val nodesById = mutableMapOf<GroupId, MutableGroupHierarchyNode>()
        val childIds = mutableSetOf<GroupId>()

        groups.forEach { group ->
            registerHierarchyItem(group = group, nodesById = nodesById)
        }

        // A group whose parentId is null, or points to a group that was not fetched, is never
        // added to childIds, so it ends up as a root.
        groups.forEach { group ->
            val parentId = group.parentId ?: return@forEach
            val parentNode = nodesById[parentId] ?: return@forEach
            // childIds is a set, so a repeated item adds its id under the parent only once.
            parentNode.childIds += group.id
            childIds += group.id
        }

        return materializeHierarchyRoots(nodesById = nodesById, childIds = childIds)
    }

    /**
     * Items must be registered before paths are merged, because mergeHierarchySearchPath raises an
     * error for any path id that has no node.
     */
    private fun buildHierarchySearchTree(page: GroupHierarchySearchPage): List<GroupHierarchyNode> {
        val nodesById = mutableMapOf<GroupId, MutableGroupHierarchyNode>()
        val childIds = mutableSetOf<GroupId>()

        page.items.forEach { group ->
            registerHierarchyItem(group = group, nodesById = nodesById)
        }

        page.paths.forEach { path ->
            mergeHierarchySearchPath(path = path, nodesById = nodesById, childIds = childIds)
        }

        return materializeHierarchyRoots(nodesById = nodesById, childIds = childIds)
    }

    // Roots are the nodes that are not registered as a child of any other node.
    private fun materializeHierarchyRoots(
        nodesById: Map<GroupId, MutableGroupHierarchyNode>,
        childIds: Set<GroupId>,
    ): List<GroupHierarchyNode> {
        // Roots are sorted by lower-cased name and then by id string. Each root is built
        // recursively, with its children sorted the same way.
        return nodesById.values
            .filter { it.group.id !in childIds }
            .sortedWith(compareByMutableHierarchyNode())
            .map { materializeHierarchyNode(groupId = it.group.id, nodesById = nodesById) }
    }

    /**
     * The first sighting of an id creates the node. Later items with the same id are merged into
     * it, so each id keeps one node.
     */
    private fun registerHierarchyItem(
        group: GroupListItem,
        nodesById: MutableMap<GroupId, MutableGroupHierarchyNode>,
    ) {
        val existing = nodesById[group.id]
        if (existing == null) {
            nodesById[group.id] = MutableGroupHierarchyNode(group = group)
        } else {
            existing.group = mergeGroupListItems(previous = existing.group, next = group)
        }
    }

    // The last id of a path is the matched group, the ids before it are its ancestors.
    private fun mergeHierarchySearchPath(
        path: GroupHierarchySearchPath,
        nodesById: MutableMap<GroupId, MutableGroupHierarchyNode>,
        childIds: MutableSet<GroupId>,
    ) {
        // For the path [A, B, C], only C is marked matched, B is linked under A and C under B. A
        // is not added to childIds, so it stays a root unless another path places it under a
        // parent.
        path.groupIds.forEachIndexed { index, groupId ->
            val node = nodesById[groupId] ?: error("Missing hierarchy node '${groupId.value}'")
            // The OR keeps an earlier match. If [A, B] marked B, a later path [A, B, C] does not
            // clear it.
            node.matched = node.matched || index == path.groupIds.lastIndex

            val parentId = path.groupIds.getOrNull(index - 1) ?: return@forEachIndexed
            // The child set holds each id once, so ancestors shared by several paths do not get
            // duplicate children.
            nodesById[parentId]?.childIds?.add(groupId)
            childIds += groupId
        }
    }

    /**
     * Children are built first and then sorted by compareByHierarchyNode, so the insertion order
     * of childIds never reaches the output.
     */
    private fun materializeHierarchyNode(
        groupId: GroupId,
        nodesById: Map<GroupId, MutableGroupHierarchyNode>,
    ): GroupHierarchyNode {
        val node = nodesById[groupId] ?: error("Missing hierarchy node '${groupId.value}'")
        return GroupHierarchyNode(
            group = node.group,
            matched = node.matched,
            children = node.childIds
                .map { childId -> materializeHierarchyNode(groupId = childId, nodesById = nodesById) }
                .sortedWith(compareByHierarchyNode()),
        )
    }

    /**
     * Name, normalizedName and url always come from next. Nullable fields take next unless it is
     * null, flags are ORed, and lists take next unless it is empty. For example, if previous has
     * members and next has null members, previous's members are kept.
     */
    private fun mergeGroupListItems(previous: GroupListItem, next: GroupListItem): GroupListItem {
        return previous.copy(
            name = next.name,
            normalizedName = next.normalizedName,
            url = next.url,
            parentId = next.parentId ?: previous.parentId,
            hasSubgroups = previous.hasSubgroups || next.hasSubgroups,
            hasAttentionItems = previous.hasAttentionItems || next.hasAttentionItems,
            callerRoles = next.callerRoles.ifEmpty { previous.callerRoles },
            templateId = next.templateId ?: previous.templateId,
            templateName = next.templateName ?: previous.templateName,
            members = next.members ?: previous.members,
            reviewers = next.reviewers ?: previous.reviewers,
            manager = next.manager ?: previous.manager,
            aliases = next.aliases ?: previous.aliases,
            attributes = next.attributes ?: previous.attributes,
            matchReasons = next.matchReasons.ifEmpty { previous.matchReasons },
        )
    }

    /**
     * The key pairs the template id with its name, or NO_TEMPLATE_NAME, so groups with no template
     * all share one bucket. Templates are sorted by lower-cased name. The sort is stable, so two
     * templates with the same name keep the order in which groupBy first met them.
     */
    private fun buildReport(groups: List<GroupListItem>): GroupsReport {
        val byTemplate = groups
            .sortedWith(compareByGroupListItem())
            .groupBy { it.templateId to (it.templateName ?: NO_TEMPLATE_NAME) }

        return GroupsReport(
            templates = byTemplate.entries
                .sortedWith(compareBy { it.key.second.lowercase() })
                .map { (templateInfo, groups) ->
                    GroupsTemplateReport(
                        templateId = templateInfo.first?.value?.toString(),
                        templateUrl = buildTemplateUrl(codeOwnersClientOptions.codeOwnersUrl, templateInfo.first),
                        templateName = templateInfo.second,
                        groups = groups
                            .sortedWith(compareByGroupListItem())
                            .map { toGroupReport(it) },
                    )
                },
        )
    }

    /**
     * Only roots are grouped by template. A subgroup is listed under its root, even when its own
     * template is different.
     */
    private fun buildReportFromHierarchy(roots: List<GroupHierarchyNode>): GroupsReport {
        val rootsByTemplate = roots.groupBy { it.group.templateId to (it.group.templateName ?: NO_TEMPLATE_NAME) }

        return GroupsReport(
            templates = rootsByTemplate.entries
                .sortedWith(compareBy { it.key.second.lowercase() })
                .map { (templateInfo, roots) ->
                    GroupsTemplateReport(
                        templateId = templateInfo.first?.value?.toString(),
                        templateUrl = buildTemplateUrl(codeOwnersClientOptions.codeOwnersUrl, templateInfo.first),
                        templateName = templateInfo.second,
                        groups = roots.sortedWith(compareByHierarchyNode()).map { toGroupReport(it) },
                    )
                },
        )
    }

    /**
     * Tree output sets includeHierarchyMetadata, so id, parentId and hasSubgroups are filled in.
     * Flat output uses the defaults, which leave them null or false.
     */
    private fun toGroupReport(node: GroupHierarchyNode): GroupsGroupReport {
        return toGroupReport(
            group = node.group,
            matched = node.matched,
            subgroups = node.children.map { toGroupReport(it) },
            includeHierarchyMetadata = true,
        )
    }

    /**
     * Each section depends on the same flag that listFields used. When a flag is off, its lists
     * are empty and manager is null, even if the service sent the data.
     */
    private fun toGroupReport(
        group: GroupListItem,
        matched: Boolean = false,
        subgroups: List<GroupsGroupReport> = emptyList(),
        includeHierarchyMetadata: Boolean = false,
    ): GroupsGroupReport {
        val groupReviewers = group.reviewers
        return GroupsGroupReport(
            name = group.name,
            url = group.url,
            id = if (includeHierarchyMetadata) group.id.value.toString() else null,
            parentId = if (includeHierarchyMetadata) group.parentId?.value?.toString() else null,
            hasSubgroups = includeHierarchyMetadata && group.hasSubgroups,
            matched = matched,
            aliases = if (aliases) {
                (group.aliases ?: emptyList())
                    .map { it.name }
                    .sortedWith(CaseInsensitiveStringComparator())
            } else {
                // An absent alias list is treated like an empty one, and names are sorted without
                // regard to case.
                emptyList()
            },
            attributes = if (attributes) {
                (group.attributes ?: emptyList())
                    .sortedWith(compareBy({ it.key.lowercase() }, { it.value.lowercase() }))
                    .map { attribute ->
                        GroupsAttribute(
                            key = attribute.key,
                            value = attribute.value,
                        )
                    }
            } else {
                emptyList()
            },
            manager = group.manager?.takeIf { people }?.toGroupsPerson(),
            members = if (people) {
                (group.members ?: emptyList())
                    .sortedWith(MemberFullNameComparator())
                    .map { it.toGroupsPerson() }
            } else {
                emptyList()
            },
            reviewers = if (people) {
                // Reviewers come in three cases: an explicit list, delegation to the parent, or
                // null. Only the explicit list produces entries. The two flags below tell the
                // other cases apart.
                when (groupReviewers) {
                    is GroupReviewers.Reviewers -> groupReviewers.reviewers
                        .sortedWith(ReviewerFullNameComparator())
                        .map { it.toGroupsPerson() }
                    is GroupReviewers.ParentDelegate, null -> emptyList()
                }
            } else {
                emptyList()
            },
            reviewersDelegatedToParent = people &&
                groupReviewers is GroupReviewers.ParentDelegate,
            emptyReviewers = people &&
                groupReviewers is GroupReviewers.Reviewers &&
                groupReviewers.reviewers.isEmpty(),
            subgroups = subgroups,
        )
    }

    private fun GroupMember.toGroupsPerson(): GroupsPerson {
        return GroupsPerson(
            fullName = fullName,
            email = email,
        )
    }

    private fun GroupManager.toGroupsPerson(): GroupsPerson {
        return GroupsPerson(
            fullName = fullName,
            email = email,
        )
    }

    private fun render(report: GroupsReport, format: CliOutputFormat): String {
        return when (format) {
            CliOutputFormat.TEXT -> renderText(report)
            // JSON output uses the shared OwnershipCli.json instance and the serializer generated
            // for GroupsReport.
            CliOutputFormat.JSON -> OwnershipCli.json.encodeToString(GroupsReport.serializer(), report)
        }
    }

    private fun renderText(report: GroupsReport): String {
        val rendered = buildString {
            // An empty report becomes a single "* none" line instead of empty output.
            if (report.templates.isEmpty()) {
                appendLine("* none")
                return@buildString
            }

            report.templates.forEach { template ->
                append("* \"")
                    .append(template.templateName)
                    .append('"')
                // The template line shows the URL in parentheses only when one was built.
                template.templateUrl?.let { append(" (").append(it).append(')') }
                appendLine()

                template.groups.forEach { group ->
                    appendGroupText(group = group, groupIndent = 2)
                }
            }
        }

        // trimEnd drops the final newline that appendLine leaves, along with any other trailing
        // whitespace.
        return rendered.trimEnd()
    }

    /**
     * Each level indents by two spaces. Root groups start at 2, their details and subgroups go at
     * 4, and a subgroup's details go at 6.
     */
    private fun StringBuilder.appendGroupText(group: GroupsGroupReport, groupIndent: Int) {
        val detailIndent = groupIndent + 2
        append(" ".repeat(groupIndent))
            .append("* \"")
            .append(group.name)
            .append('"')
        if (group.matched) {
            append(" [match]")
        }
        // The marker appears only when children were not loaded. Flat output sets hasSubgroups
        // false in toGroupReport, so the marker never appears there.
        if (group.hasSubgroups && group.subgroups.isEmpty()) {
            append(" [has subgroups]")
        }
        append(" (")
            .append(group.url)
            .appendLine(")")

        if (group.aliases.isNotEmpty()) {
            append(" ".repeat(detailIndent))
                .append("aliases: ")
                .appendLine(group.aliases.joinToString(", ") { "\"$it\"" })
        }

        if (group.attributes.isNotEmpty()) {
            append(" ".repeat(detailIndent))
                .appendLine("attributes:")
            group.attributes.forEach { attribute ->
                append(" ".repeat(detailIndent))
                    .append("- \"")
                    .append(attribute.key)
                    .append("\" = ")
                    .appendLine(attribute.value?.let { "\"$it\"" } ?: "<missing>")
            }
        }

        group.manager?.let { manager ->
            append(" ".repeat(detailIndent))
                .append("manager: ")
                .appendLine(renderPerson(manager))
        }

        if (group.members.isNotEmpty()) {
            append(" ".repeat(detailIndent))
                .appendLine("members:")
            group.members.forEach { member ->
                append(" ".repeat(detailIndent))
                    .append("- ")
                    .appendLine(renderPerson(member))
            }
        }

        if (group.reviewers.isNotEmpty()) {
            append(" ".repeat(detailIndent))
            // Both lists were sorted by full name before they reached the report. When the same
            // people appear in both, they are in the same order and compare equal, so the shorter
            // line is printed.
            if (group.reviewers == group.members) {
                appendLine("reviewers: same as members")
            } else {
                appendLine("reviewers:")
                group.reviewers.forEach { reviewer ->
                    append(" ".repeat(detailIndent))
                        .append("- ")
                        .appendLine(renderPerson(reviewer))
                }
            }
        }

        // This line and the next condition can never both print, and neither can print together
        // with a non-empty reviewers list. Each condition follows a different GroupReviewers case.
        if (group.emptyReviewers) {
            append(" ".repeat(detailIndent))
                .appendLine("reviewers: none")
        }

        if (group.reviewersDelegatedToParent) {
            append(" ".repeat(detailIndent))
                .appendLine("reviewers: delegated to parent")
        }

        group.subgroups.forEach { subgroup ->
            appendGroupText(group = subgroup, groupIndent = detailIndent)
        }
    }

    private fun renderPerson(person: GroupsPerson): String {
        // With an email the result is "Full Name <address>", without one it is just the full name.
        return person.email?.let { "${person.fullName} <$it>" } ?: person.fullName
    }

    /**
     * The finished, read-only tree used for reporting. Children are already sorted when a node is
     * built.
     */
    private data class GroupHierarchyNode(
        val group: GroupListItem,
        val matched: Boolean,
        val children: List<GroupHierarchyNode>,
    )

    /**
     * Node used while building the tree. group can be replaced by merging, and matched only ever
     * goes from false to true.
     */
    private data class MutableGroupHierarchyNode(
        var group: GroupListItem,
        var matched: Boolean = false,
        val childIds: MutableSet<GroupId> = linkedSetOf(),
    )

    /**
     * The id string breaks ties, so groups with the same name keep a stable order between runs.
     */
    private fun compareByGroupListItem(): Comparator<GroupListItem> {
        return compareBy<GroupListItem> { it.name.lowercase() }.thenBy { it.id.value.toString() }
    }

    private fun compareByHierarchyNode(): Comparator<GroupHierarchyNode> {
        return compareBy<GroupHierarchyNode> { it.group.name.lowercase() }.thenBy { it.group.id.value.toString() }
    }

    private fun compareByMutableHierarchyNode(): Comparator<MutableGroupHierarchyNode> {
        return compareBy<MutableGroupHierarchyNode> { it.group.name.lowercase() }.thenBy { it.group.id.value.toString() }
    }

    private companion object {
        /**
         * This placeholder is both the grouping key and the shown name, and it is sorted by its
         * lower-cased form like any real template name.
         */
        const val NO_TEMPLATE_NAME = "<no template>"
    }
}
