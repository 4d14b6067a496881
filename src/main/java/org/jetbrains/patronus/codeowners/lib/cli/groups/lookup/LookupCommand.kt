/*
 * Implements the "lookup" command. It decides whether the GROUP argument is an id or a name,
 * fetches the group's details with a client built from the shared client options, and flattens
 * them into a LookupReport. It then renders that report as text or JSON and passes it to
 * writeRenderedOutput. All sorting happens once, in buildReport, so both output formats list
 * aliases, attributes and people in the same order.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.lookup

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import kotlinx.serialization.encodeToString
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersNotFoundError
import org.jetbrains.patronus.codeowner.client.model.GroupAttribute
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupEditor
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupLookup
import org.jetbrains.patronus.codeowner.client.model.GroupManager
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.groups.buildTemplateUrl
import org.jetbrains.patronus.codeowners.lib.cli.groups.lookup.report.LookupAttribute
import org.jetbrains.patronus.codeowners.lib.cli.groups.lookup.report.LookupPerson
import org.jetbrains.patronus.codeowners.lib.cli.groups.lookup.report.LookupReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.trimmedNonBlankValue
import org.slf4j.LoggerFactory
import java.util.UUID

internal class LookupCommand : OwnershipCliCommand(name = "lookup") {
    private val log = LoggerFactory.getLogger(LookupCommand::class.java)

    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider = workDirProvider)
    private val groupLookupValue by argument("GROUP", help = "Group id, name, alias, or normalized name")
        .trimmedNonBlankValue()

    override fun help(context: Context): String = "Look up a group by id, name, alias, or normalized name."

    override suspend fun runCommand() {
        val groupLookup = toGroupLookup(groupLookupValue)
        val group = try {
            // The use block closes the client after its single lookup, even when the lookup
            // throws.
            codeOwnersClientOptions.createClient().use { client ->
                client.lookupGroup(groupLookup)
            }
        } catch (error: CodeOwnersNotFoundError) {
            // If the error carries no message, the fallback names the raw argument. Because fail
            // throws, the try expression can only ever yield a fetched group.
            currentContext.fail(error.message ?: "Group \"$groupLookupValue\" was not found")
        }
        val report = buildReport(group)
        val rendered = render(report, outputOptions.format)
        writeRenderedOutput(
            outputOptions.outputTarget,
            rendered,
            { echo(it) },
            log,
            "Lookup report"
        )
    }

    // A value that parses as a UUID is looked up by id, anything else by name.
    private fun toGroupLookup(value: String): GroupLookup {
        // UUID.fromString throws on malformed input, and runCatching turns that into null. So
        // "backend-team" becomes a name lookup, while "123e4567-e89b-12d3-a456-426614174000"
        // becomes an id lookup.
        val id = runCatching { UUID.fromString(value) }.getOrNull()
        return if (id == null) GroupLookup.ByName(value) else GroupLookup.ById(GroupId(id))
    }

    /**
     * Aliases sort case-insensitively. Attributes sort by lowercased key, then by lowercased
     * value, with a null value ordered like an empty string. Members and editors sort by fullName
     * case-sensitively, so "bob" comes after "Zed". If buildTemplateUrl returns null, error throws
     * IllegalStateException and the command stops before anything is rendered.
     */
    private fun buildReport(group: GroupDetail): LookupReport = LookupReport(
        id = group.id.value.toString(),
        name = group.name,
        normalizedName = group.normalizedName,
        url = group.url,
        templateId = group.template.id.value.toString(),
        templateUrl = buildTemplateUrl(codeOwnersClientOptions.codeOwnersUrl, group.template.id)
            ?: error("Template URL must be available for group '${group.name}'"),
        templateName = group.template.name,
        description = group.description,
        archived = group.archived,
        aliases = group.aliases.map { it.name }.sortedBy { it.lowercase() },
        attributes = group.attributes
            .sortedWith(compareBy<GroupAttribute>({ it.key.lowercase() }, { it.value.orEmpty().lowercase() }))
            .map { attribute ->
                LookupAttribute(
                    key = attribute.key,
                    value = attribute.value,
                )
            },
        manager = group.manager?.toLookupPerson(),
        members = group.members
            .sortedBy { it.fullName }
            .map { it.toLookupPerson() },
        editors = group.editors
            .sortedBy { it.fullName }
            .map { it.toLookupPerson() }
    )

    private fun render(
        report: LookupReport,
        format: CliOutputFormat,
    ): String = when (format) {
        CliOutputFormat.TEXT -> renderText(report)
        // JSON uses the shared OwnershipCli.json configuration, so its field layout follows
        // LookupReport's serializer rather than the text layout below.
        CliOutputFormat.JSON -> OwnershipCli.json.encodeToString(report)
    }

    /**
     * Only the Group section is always printed. Aliases, Attributes, Manager, Members and Editors
     * each appear only when non-empty or non-null, and each starts with a blank line. The final
     * trimEnd removes the newline left by the last appendLine.
     */
    private fun renderText(report: LookupReport): String = buildString {
        appendLine("Group:")
        appendLine("* \"${report.name}\" (${report.url})")
        appendLine("* id: \"${report.id}\"")
        appendLine("* normalized name: \"${report.normalizedName}\"")
        appendLine("* template: \"${report.templateName}\" (${report.templateUrl})")
        // A null description and a false archived flag leave out their lines entirely rather than
        // printing placeholders.
        report.description?.let { appendLine("* description: \"$it\"") }
        if (report.archived) {
            appendLine("* archived: true")
        }

        if (report.aliases.isNotEmpty()) {
            appendLine()
            appendLine("Aliases:")
            report.aliases.forEach { alias ->
                appendLine("* \"$alias\"")
            }
        }

        if (report.attributes.isNotEmpty()) {
            appendLine()
            appendLine("Attributes:")
            // A null attribute value prints as unquoted <missing>, so it can be told apart from a
            // quoted empty string "".
            report.attributes.forEach { attribute ->
                appendLine("* \"${attribute.key}\" = ${attribute.value?.let { "\"$it\"" } ?: "<missing>"}")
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

        if (report.editors.isNotEmpty()) {
            appendLine()
            appendLine("Editors:")
            report.editors.forEach { editor ->
                appendLine("* ${renderPerson(editor)}")
            }
        }
    }.trimEnd()

    /**
     * GroupMember, GroupManager and GroupEditor are separate types, so each needs its own mapper
     * even though all three copy the same fullName and email fields.
     */
    private fun GroupMember.toLookupPerson(): LookupPerson = LookupPerson(
        fullName = fullName,
        email = email,
    )

    private fun GroupManager.toLookupPerson(): LookupPerson = LookupPerson(
        fullName = fullName,
        email = email,
    )

    private fun GroupEditor.toLookupPerson(): LookupPerson = LookupPerson(
        fullName = fullName,
        email = email,
    )

    /**
     * A person without an email renders as the full name alone. Otherwise the email follows in
     * angle brackets, which buildReport's callers see in the Manager, Members and Editors
     * sections.
     */
    private fun renderPerson(person: LookupPerson): String = when (val email = person.email) {
        null -> person.fullName
        else -> "${person.fullName} <$email>"
    }
}
