/*
 * Prints a description of one code-owner group, looked up by a single command-line argument. The
 * argument becomes either an id lookup or a name lookup. The group is fetched through a client
 * that stays open only while direct subgroups are paged in and a DescribeReport is built. The
 * report is then rendered as JSON or as a sectioned text listing. The result goes to the
 * configured output target. Every list in the report is sorted before rendering, so the same group
 * produces the same output on every run.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.describe

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersNotFoundError
import org.jetbrains.patronus.codeowner.client.model.GroupAlias
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupEditor
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupListFilter
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowner.client.model.GroupLookup
import org.jetbrains.patronus.codeowner.client.model.GroupManager
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowner.client.model.GroupRef
import org.jetbrains.patronus.codeowner.client.model.GroupReviewers
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.groups.buildTemplateUrl
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report.DescribeAttribute
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report.DescribeGroupRef
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report.DescribePerson
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report.DescribeReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.trimmedNonBlankValue
import org.slf4j.LoggerFactory
import java.util.Locale
import java.util.UUID

internal class DescribeCommand : OwnershipCliCommand("describe") {
    private val log = LoggerFactory.getLogger(DescribeCommand::class.java)

    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider)
    /**
     * Trimmed and required to be non-blank by trimmedNonBlankValue, so lookups and error messages
     * both see the trimmed text.
     */
    private val groupLookupValue by argument(
        name = "GROUP",
        help = "Group id, name, alias, or normalized name",
    ).trimmedNonBlankValue()

    override fun help(context: Context): String =
        "Describe a group by id, name, alias, or normalized name."

    /**
     * Order matters: the lookup, the subgroup paging and the report building all happen inside
     * use, so the client is closed before rendering and writing start.
     */
    override suspend fun runCommand() {
        val groupLookup = groupLookupValue.toGroupLookup()
        val report = codeOwnersClientOptions.createClient().use { client ->
            val group = runCatching {
                // A not-found error becomes a CLI failure carrying the server message, or a
                // fallback that quotes the argument. Any other error is rethrown unchanged.
                client.lookupGroup(groupLookup)
            }.getOrElse { error ->
                when (error) {
                    is CodeOwnersNotFoundError ->
                        currentContext.fail(error.message ?: "Group \"$groupLookupValue\" was not found")

                    else ->
                        throw error
                }
            }

            // Subgroups are fetched only when the group reports having them, which saves a listing
            // request for leaf groups.
            val subgroups = if (group.hasSubgroups) {
                loadDirectSubgroups(client, groupId = group.id)
            } else {
                emptyList()
            }

            buildReport(group, subgroups)
        }

        val rendered = render(report, outputOptions.format)

        writeRenderedOutput(
            outputOptions.outputTarget,
            rendered,
            { echo(it) },
            log,
            "Group description report",
        )
    }

    /**
     * Any text that UUID.fromString accepts is looked up by id. Everything else, such as
     * "backend-team", falls through the null from getOrNull and is looked up by name.
     */
    private fun String.toGroupLookup(): GroupLookup =
        runCatching { UUID.fromString(this) }
            .getOrNull()
            ?.let { GroupLookup.ById(GroupId(it)) }
            ?: GroupLookup.ByName(this)

    /**
     * Lists only the group's immediate children, since recursive is false. The root is left out
     * and archived groups are skipped.
     */
    private suspend fun loadDirectSubgroups(
        client: CodeOwnersClient,
        groupId: GroupId,
    ): List<DescribeGroupRef> {
        val subgroups = mutableListOf<DescribeGroupRef>()
        var cursor: String? = null
        // The do-while sends the first request with a null cursor. It keeps requesting while the
        // server returns a nextCursor, and stops on the first page whose cursor is null.
        do {
            val page =
                client.getGroups(
                    filter = GroupListFilter.ALL,
                    subtreeGroupId = groupId.value,
                    includeSubtreeRoot = false,
                    recursive = false,
                    includeArchived = false,
                    cursor = cursor,
                )

            subgroups += page.items.map { it.toDescribeGroupRef() }
            cursor = page.nextCursor
        } while (cursor != null)

        // Sorts by lower-cased name, with the id string as a tie-break. For example, "beta",
        // "Alpha" and "alpha" come out as Alpha and alpha (ordered by id), then beta.
        return subgroups.sortedWith(
            compareBy(
                { it.name.lowercase(Locale.ROOT) },
                DescribeGroupRef::id,
            )
        )
    }

    /**
     * Copies a GroupDetail into the serializable report and sorts every collection. Aliases and
     * attribute keys are sorted without regard to case. A null attribute value sorts as an empty
     * string, so it comes before any non-empty value for the same key. Members, reviewers and
     * editors are sorted by fullName with case kept.
     */
    private fun buildReport(
        group: GroupDetail,
        subgroups: List<DescribeGroupRef>,
    ): DescribeReport {
        // A group without a buildable template URL stops the command with an IllegalStateException
        // instead of printing a partial report.
        val templateUrl = buildTemplateUrl(
            baseUrl = codeOwnersClientOptions.codeOwnersUrl,
            templateId = group.template.id,
        ) ?: error("Template URL must be available for group '${group.name}'")

        // When reviewers are delegated to the parent, the reviewers list is empty and the
        // delegation flag carries the information instead.
        return DescribeReport(
            id = group.id.value.toString(),
            name = group.name,
            normalizedName = group.normalizedName,
            url = group.url,
            templateId = group.template.id.value.toString(),
            templateUrl = templateUrl,
            templateName = group.template.name,
            parent = group.parent?.toDescribeGroupRef(),
            hasSubgroups = group.hasSubgroups,
            subgroups = subgroups,
            description = group.description,
            archived = group.archived,
            aliases = group.aliases
                .map(GroupAlias::name)
                .sortedBy { it.lowercase(Locale.ROOT) },
            attributes = group.attributes
                .sortedWith(
                    compareBy(
                        { it.key.lowercase(Locale.ROOT) },
                        { (it.value ?: "").lowercase(Locale.ROOT) },
                    )
                )
                .map { DescribeAttribute(key = it.key, value = it.value) },
            manager = group.manager?.toDescribePerson(),
            members = group.members
                .sortedBy(GroupMember::fullName)
                .map { it.toDescribePerson() },
            reviewersDelegatedToParent = group.reviewers is GroupReviewers.ParentDelegate,
            reviewers = when (val reviewerSource = group.reviewers) {
                is GroupReviewers.Reviewers -> reviewerSource.reviewers
                    .sortedBy(GroupMember::fullName)
                    .map { it.toDescribePerson() }

                is GroupReviewers.ParentDelegate -> emptyList()
            },
            editors = group.editors
                .sortedBy(GroupEditor::fullName)
                .map { it.toDescribePerson() },
        )
    }

    private fun render(
        report: DescribeReport,
        format: CliOutputFormat,
    ): String =
        when (format) {
            // TEXT gives the human-readable listing. JSON serializes the whole report with the
            // shared OwnershipCli.json instance.
            CliOutputFormat.TEXT -> renderText(report)
            CliOutputFormat.JSON ->
                OwnershipCli.json.encodeToString(
                    DescribeReport.serializer(),
                    report,
                )
        }

    /**
     * Always prints the Group header block. Every later section is preceded by a blank line and is
     * left out entirely when it has nothing to show. Archived and has subgroups are printed only
     * when true. trimEnd drops the final newline, because the text is handed to
     * writeRenderedOutput and echo as one string.
     */
    private fun renderText(report: DescribeReport): String =
        buildString {
            appendLine("Group:")
            appendLine("* \"${report.name}\" (${report.url})")
            appendLine("* id: \"${report.id}\"")
            appendLine("* normalized name: \"${report.normalizedName}\"")
            appendLine("* template: \"${report.templateName}\" (${report.templateUrl})")
            report.description?.let { appendLine("* description: \"$it\"") }
            if (report.archived) {
                appendLine("* archived: true")
            }
            report.parent?.let { parent ->
                appendLine("* parent: \"${parent.name}\" (${parent.id})")
            }
            if (report.hasSubgroups) {
                appendLine("* has subgroups: true")
            }

            if (report.aliases.isNotEmpty()) {
                appendLine()
                appendLine("Aliases:")
                report.aliases.forEach { appendLine("* \"$it\"") }
            }

            if (report.attributes.isNotEmpty()) {
                appendLine()
                appendLine("Attributes:")
                // An attribute with a null value prints as <missing> without quotes. Present
                // values are quoted, so an empty value shows as "".
                report.attributes.forEach { attribute ->
                    val value =
                        attribute.value?.let { "\"$it\"" } ?: "<missing>"
                    appendLine("* \"${attribute.key}\" = $value")
                }
            }

            report.manager?.let { manager ->
                appendLine()
                appendLine("Manager:")
                appendLine("* ${renderPerson(manager)}")
            }

            if (report.members.isNotEmpty()) {
                appendLine()
                appendLine("Members:")
                report.members.forEach { member ->
                    appendLine("* ${renderPerson(member)}")
                }
            }

            // Delegation takes precedence. When the flag is set, the Reviewers section says so
            // even though the list is empty, and the list comparison is never reached.
            if (report.reviewersDelegatedToParent) {
                appendLine()
                appendLine("Reviewers:")
                appendLine("* delegated to parent")
            } else if (report.reviewers.isNotEmpty()) {
                appendLine()
                appendLine("Reviewers:")
                // List equality compares elements pairwise in order. Both lists were sorted by
                // fullName in buildReport, so the same people collapse to "same as members".
                if (report.reviewers == report.members) {
                    appendLine("* same as members")
                } else {
                    report.reviewers.forEach { reviewer ->
                        appendLine("* ${renderPerson(reviewer)}")
                    }
                }
            }

            if (report.editors.isNotEmpty()) {
                appendLine()
                appendLine("Editors:")
                report.editors.forEach { editor ->
                    appendLine("* ${renderPerson(editor)}")
                }
            }

            if (report.subgroups.isNotEmpty()) {
                appendLine()
                appendLine("Subgroups:")
                report.subgroups.forEach { subgroup ->
                    appendLine("* \"${subgroup.name}\" (${subgroup.id})")
                }
            }

        }.trimEnd()

    /**
     * There are three identical converters because member, manager and editor are separate types
     * that all expose fullName and email.
     */
    private fun GroupMember.toDescribePerson(): DescribePerson =
        DescribePerson(
            fullName = fullName,
            email = email,
        )

    private fun GroupManager.toDescribePerson(): DescribePerson =
        DescribePerson(
            fullName = fullName,
            email = email,
        )

    private fun GroupEditor.toDescribePerson(): DescribePerson =
        DescribePerson(
            fullName = fullName,
            email = email,
        )

    /**
     * Shared by both GroupRef and GroupListItem so that the parent and the subgroups render their
     * ids the same way, as the UUID string.
     */
    private fun describeGroupRef(id: GroupId, name: String): DescribeGroupRef =
        DescribeGroupRef(
            id = id.value.toString(),
            name = name,
        )

    private fun GroupRef.toDescribeGroupRef(): DescribeGroupRef =
        describeGroupRef(id, name)

    private fun GroupListItem.toDescribeGroupRef(): DescribeGroupRef =
        describeGroupRef(id, name)

    /**
     * Produces "Full Name <email>" when an email is present, and just the full name when email is
     * null.
     */
    private fun renderPerson(
        person: DescribePerson,
    ): String =
        person.email?.let { "${person.fullName} <$it>" } ?: person.fullName

}
