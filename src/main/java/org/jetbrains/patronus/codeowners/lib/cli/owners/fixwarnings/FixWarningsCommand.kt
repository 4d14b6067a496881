/*
 * Rewrites OWNERSHIP files so that owner lines naming a group by one of its aliases use the
 * group's primary name instead, then reports what changed. runCommand loads non-archived groups
 * with their aliases from the code owners service and builds a lookup from every exact name and
 * alias to its group. It then scans the repository's raw ownership mapping for `owner '...'` lines
 * and collects per-file alias-to-primary replacements. Each file is reread from disk in path
 * order, patched by OwnershipFileSerializer, checked so every planned alias was applied, and
 * written back only if its text changed. The applied replacements form a FixReport, which is
 * rendered in the chosen format and written to the output target.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowners.lib.OwnershipFileSerializer
import org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report.FixFileChange
import org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report.FixOwnerReplacement
import org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report.FixReport
import org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report.FixReportRenderer
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.ScanSourceOptions
import org.jetbrains.patronus.codeowners.lib.models.AppliedOwnerReplacement
import org.jetbrains.patronus.codeowners.lib.models.OwnerReplacement
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipFile
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FixWarningsCommand : OwnershipCliCommand(name = "fix-warnings") {
    private val log: Logger = LoggerFactory.getLogger(FixWarningsCommand::class.java)
    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    internal val scanSourceOptions by ScanSourceOptions()
    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider)

    override fun help(context: Context): String =
        "Fix warnings in OWNERSHIP files, e.g. replace group alias references with primary names"

    override suspend fun runCommand() {
        log.info("Fixing alias ownership references in OWNERSHIP files")

        val repoRoot = repositoryRootOptions.resolveRepositoryRoot()

        // `use` closes the client once groups are loaded and replacements are planned, so the
        // client is already closed when files are rewritten below; the rewriting never needs it.
        val replacementsByFile = codeOwnersClientOptions.createClient().use { codeOwnersClient ->
            val groupsByReference = buildGroupsByExactReference(loadGroups(codeOwnersClient))
            // Scanning reads files from the repository, so it runs on the IO dispatcher.
            val rawOwnershipMapping = withContext(Dispatchers.IO) {
                scanSourceOptions.loadRawOwnershipMapping(repoRoot)
            }

            buildReplacementsByFile(rawOwnershipMapping, groupsByReference)
        }

        val report = buildReport(repoRoot, replacementsByFile)
        val rendered = render(report, outputOptions.format)
        writeRenderedOutput(outputOptions.outputTarget, rendered, { echo(it) }, log, "Ownership fix report")
    }

    private suspend fun buildReport(
        repoRoot: Path,
        replacementsByFile: List<FixFileChange>,
    ): FixReport {
        return FixReport(applyFileReplacements(repoRoot, replacementsByFile))
    }

    private suspend fun applyFileReplacements(
        repoRoot: Path,
        replacementsByFile: List<FixFileChange>,
    ): List<FixFileChange> =
        replacementsByFile.sortedBy { it.sourceFile }.map { fileReplacements ->
            applyFileReplacement(repoRoot, fileReplacements)
        }

    private suspend fun applyFileReplacement(
        repoRoot: Path,
        fileReplacements: FixFileChange,
    ): FixFileChange {
        val filePath = repoRoot.resolve(fileReplacements.sourceFile)
        // The file is read again instead of reusing the scanned content, so the patch is applied
        // to the text currently on disk.
        val originalContent = withContext(Dispatchers.IO) {
            Files.readString(filePath)
        }
        val rewritten =
            OwnershipFileSerializer.patchOwnerReferences(
                file =
                    RawOwnershipFile(
                        path = RepoRootRelativePath(repoRoot, fileReplacements.sourceFile),
                        content = originalContent,
                    ),
                replacements =
                    fileReplacements.replacements.map { replacement ->
                        OwnerReplacement(
                            aliasName = replacement.aliasName,
                            primaryName = replacement.primaryName,
                        )
                    },
            )
        // A missing alias throws IllegalArgumentException and aborts the command; files earlier in
        // sorted order have already been written by then.
        validateAppliedReplacements(
            sourceFile = fileReplacements.sourceFile,
            expectedReplacements = fileReplacements.replacements,
            appliedReplacements = rewritten.appliedReplacements,
        )

        // Unchanged text is not written back, so the file is left untouched on disk.
        if (rewritten.updatedContent != originalContent) {
            withContext(Dispatchers.IO) {
                Files.writeString(filePath, rewritten.updatedContent)
            }
        }

        // The report is built from what the serializer applied, including its occurrence counts,
        // not from the planned replacements.
        return buildFileChange(
            sourceFile = fileReplacements.sourceFile,
            appliedReplacements = rewritten.appliedReplacements,
        )
    }

    private fun validateAppliedReplacements(
        sourceFile: String,
        expectedReplacements: List<FixOwnerReplacement>,
        appliedReplacements: List<AppliedOwnerReplacement>,
    ) {
        val expectedAliases = expectedReplacements.map { it.aliasName }.toSet()
        val appliedAliases = appliedReplacements.map { it.aliasName }.toSet()
        // Only alias names are compared, as sets; extra applied aliases or a different primary
        // name pass. For example, expected {a, b} and applied {a} leave {b}, and the message names
        // "b".
        val missingAliases = expectedAliases - appliedAliases
        require(missingAliases.isEmpty()) {
            "Failed to locate owner line(s) in $sourceFile for aliases: ${missingAliases.sorted().joinToString()}"
        }
    }

    private fun buildFileChange(
        sourceFile: String,
        appliedReplacements: List<AppliedOwnerReplacement>,
    ): FixFileChange =
        FixFileChange(
            sourceFile = sourceFile,
            replacements =
                appliedReplacements.map { replacement ->
                    FixOwnerReplacement(
                        aliasName = replacement.aliasName,
                        primaryName = replacement.primaryName,
                        occurrences = replacement.occurrences,
                    )
                },
        )

    /**
     * Each line contributes at most its first owner reference, and `distinct` keeps an alias used
     * on many lines down to one replacement. Names missing from the lookup are skipped. Files with
     * no replacements are dropped. sourceFile is the '/'-separated relative path that
     * applyFileReplacement later resolves against repoRoot.
     */
    private fun buildReplacementsByFile(
        rawOwnershipMapping: RawOwnershipMapping,
        groupsByReference: Map<String, GroupListItem>,
    ): List<FixFileChange> =
        rawOwnershipMapping.entries.mapNotNull { rawOwnershipFile ->
            val replacements =
                rawOwnershipFile.content
                    .lineSequence()
                    .mapNotNull(::findOwnerReference)
                    .distinct()
                    .mapNotNull { referencedName ->
                        val group = groupsByReference[referencedName] ?: return@mapNotNull null
                        // The line already uses the primary name, so there is nothing to replace.
                        if (group.name == referencedName) {
                            null
                        } else {
                            FixOwnerReplacement(aliasName = referencedName, primaryName = group.name)
                        }
                    }.toList()

            replacements.takeIf(List<FixOwnerReplacement>::isNotEmpty)?.let { fileReplacements ->
                FixFileChange(
                    sourceFile = rawOwnershipFile.path.invariantSeparatorPath,
                    replacements = fileReplacements,
                )
            }
        }

    /**
     * putIfAbsent keeps the first group registered for a key, so a name or alias shared by two
     * groups maps to the earlier group in list order. For example, if groups A and B both list
     * alias "x", then `owner 'x'` resolves to A.
     */
    private fun buildGroupsByExactReference(groups: List<GroupListItem>): Map<String, GroupListItem> {
        val groupsByExactReference = mutableMapOf<String, GroupListItem>()
        groups.forEach { group ->
            groupsByExactReference.putIfAbsent(group.name, group)
            group.aliases.orEmpty().forEach { alias ->
                groupsByExactReference.putIfAbsent(alias.name, group)
            }
        }
        return groupsByExactReference
    }

    /**
     * Only non-archived groups are requested, so references to archived groups find no entry in
     * the lookup and are left unchanged; the ALIASES field is needed for the alias keys built
     * above.
     */
    private suspend fun loadGroups(codeOwnersClient: CodeOwnersClient): List<GroupListItem> =
        codeOwnersClient.getGroups(
            includeArchived = false,
            fields = setOf(GroupListField.ALIASES),
            limit = -1,
        ).items

    /**
     * Returns the quoted name from a line that begins exactly with `owner '`. For example, "owner
     * 'team-a'" gives "team-a", while a line with leading whitespace or double quotes gives null.
     */
    internal fun findOwnerReference(line: String): String? =
        ownerReferenceRegex.find(line)?.groupValues?.get(1)

    private fun render(
        report: FixReport,
        format: CliOutputFormat,
    ): String = FixReportRenderer.render(report, format)

    private companion object {
        // The pattern is anchored at the start of the line and needs at least one character
        // between the quotes, so `owner ''` does not match; any text after the closing quote is
        // ignored.
        val ownerReferenceRegex = """^owner '([^']+)'""".toRegex()
    }
}
