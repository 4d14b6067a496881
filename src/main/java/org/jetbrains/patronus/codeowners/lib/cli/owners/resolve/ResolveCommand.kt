/*
 * Resolves the code owner of each given file or directory path and prints a report as text or
 * JSON. runCommand finds the repository root, resolveOwners splits the paths into those inside and
 * outside that root, and only when some are inside does it load an ownership mapping, either from
 * a prebuilt file or by scanning the directories on those paths' ancestor chains. Each path
 * becomes an OwnerResolution through OwnerResolver. The report is then logged, rendered in the
 * chosen format and written to the output target.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.resolve

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.arguments.multiple
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import java.net.URI
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.isDirectory
import kotlin.io.path.relativeTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.patronus.codeowners.lib.OwnerResolver
import org.jetbrains.patronus.codeowners.lib.OwnershipMappingSerializer
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.owners.resolve.report.OwnerReport
import org.jetbrains.patronus.codeowners.lib.cli.owners.resolve.report.OwnerResolution
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.cliPath
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.selectScanner
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.slf4j.LoggerFactory

internal class ResolveCommand : OwnershipCliCommand(name = "resolve") {
    private val log = LoggerFactory.getLogger(ResolveCommand::class.java)

    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider)
    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider)
    /**
     * At least one path is required. Paths inside the repository root must be absolute, because
     * computeDirectoriesToScan rejects relative ones with an IllegalArgumentException.
     */
    private val paths: List<Path> by
    argument(
        name = "PATH",
        help = "File or directory paths to resolve; absolute paths are relativized to the repository root",
    )
        .cliPath(workDirProvider)
        .multiple(required = true)

    override fun help(context: Context): String = "Resolve owner for the passed files paths"

    override suspend fun runCommand() {
        val repoRoot = repositoryRootOptions.resolveRepositoryRoot()
        val report = resolveOwners(repoRoot = repoRoot)
        val rendered = render(report, outputOptions.format)
        writeRenderedOutput(
            outputOptions.outputTarget,
            rendered,
            { echo(it) },
            log,
            "Owner report",
        )
    }

    private suspend fun resolveOwners(repoRoot: Path): OwnerReport {
        log.info(
            "Resolving owners for {} path(s), mappingSource={}",
            paths.size,
            ownershipInputOptions.prebuiltMappingPath,
        )
        // Each path maps to its root-relative form, or to null when outside the root; for example,
        // root /r turns /r/a/b.kt into a/b.kt and /tmp/x into null. startsWith compares whole name
        // elements, so /r2/x is not under /r. associateWith builds a map, so duplicate arguments
        // collapse into one entry.
        val (repoPaths, outOfRepoPaths) =
            paths.associateWith { path ->
                when {
                    path.startsWith(repoRoot) -> path.relativeTo(repoRoot)
                    else -> null
                }
            }.entries.partition { (_, relativePath) -> relativePath != null }
        // Out-of-repo entries are built without a resolver and always come first in the report,
        // whatever order the arguments were given in.
        val resolutionsFromOutOfRepoPaths = outOfRepoPaths.map { toOwnerResolution(repoRoot, it.key, null, null) }

        // No mapping is loaded or scanned when every path lies outside the root.
        if (repoPaths.isEmpty()) {
            val report = OwnerReport(resolutionsFromOutOfRepoPaths)
            logReport(report)
            return report
        } else {
            // The original absolute paths are passed here, not the relative ones, because the
            // directory computation requires absolute paths under repoRoot.
            val mapping = loadMapping(repoRoot, repoPaths.map { it.key })
            val ownerResolver = OwnerResolver(mapping)
            val finalReport =
                OwnerReport(
                    resolutions = resolutionsFromOutOfRepoPaths +
                            repoPaths.map { (originalPath, relativePath) ->
                                toOwnerResolution(repoRoot, originalPath, relativePath, ownerResolver)
                            },
                )
            logReport(finalReport)

            return finalReport
        }
    }

    internal suspend fun loadMapping(
        repoRoot: Path,
        pathsToGetOwner: List<Path>,
    ): OwnershipMapping {
        val mapping =
            withContext(Dispatchers.IO) {
                // A prebuilt mapping file, when given, takes precedence over scanning; a null
                // result from load becomes an IllegalArgumentException.
                ownershipInputOptions.prebuiltMappingPath?.let { mappingPath ->
                    OwnershipMappingSerializer.load(mappingPath)
                        ?: throw IllegalArgumentException("Mapping file not found: $mappingPath")
                } ?: run {
                    val ownershipScanner =
                        selectScanner(
                            scanSource = ownershipInputOptions.scanSource,
                            repositoryRoot = repoRoot,
                        )
                    // Only the computed directory list is handed to lsFilesNonRecursive, and its
                    // result is what gets scanned.
                    ownershipScanner.scan(
                        ownershipScanner.lsFilesNonRecursive(computeDirectoriesToScan(repoRoot, pathsToGetOwner)),
                    )
                }
            }
        return mapping
    }

    /**
     * For root /r and candidate /r/a/b/c.kt, the ancestor walk yields /r/a/b/c.kt, /r/a/b, /r/a
     * and /r, and stops because the parent of /r is outside the root. The file itself and any path
     * missing on disk fail isDirectory. Relativizing and sorting then gives the empty path (the
     * root), a and a/b. distinct removes ancestors shared between candidates.
     */
    private fun computeDirectoriesToScan(repoRoot: Path, candidates: List<Path>): List<Path> =
        candidates.asSequence()
            .onEach { require(it.isAbsolute) { "Non-absolute path '$it'" } }
            .onEach { require(it.startsWith(repoRoot)) { "Path '$it' does not start with $repoRoot" } }
            // Each path together with all of its ancestors that are still inside the repository root
            .flatMap { path -> generateSequence(path) { it.parent?.takeIf { parent -> parent.startsWith(repoRoot) } } }
            .distinct()
            .filter { it.isDirectory() }
            .map { it.relativeTo(repoRoot) }
            .sorted()
            .toList()

    private fun toOwnerResolution(
        repoRoot: Path,
        originalFilePath: Path,
        relativePath: Path?,
        ownerResolver: OwnerResolver?,
    ): OwnerResolution {
        // The label uses forward slashes on every platform, so reports read the same on Windows.
        val pathLabel = originalFilePath.invariantSeparatorsPathString
        val pathExists = originalFilePath.exists()
        if (relativePath == null) {
            return OwnerResolution(
                path = pathLabel,
                existsOnDisk = pathExists,
                repoRelativePath = null,
                owner = null,
                ownerUrl = null,
                ruleSource = null,
                rule = null,
                problem = "path is outside repository root \"${repoRoot.invariantSeparatorsPathString}\"",
            )
        } else {
            // The resolver is null only on the out-of-repo branch, which returns before this
            // point.
            requireNotNull(ownerResolver) { "OwnerResolver must be initialized when a repository-relative path is present" }
            val match = ownerResolver.resolve(relativePath)
            // The problem text starts with the prefix that renderText checks to shorten it.
            return if (match == null) {
                OwnerResolution(
                    path = pathLabel,
                    existsOnDisk = pathExists,
                    repoRelativePath = relativePath.invariantSeparatorsPathString,
                    owner = null,
                    ownerUrl = null,
                    ruleSource = null,
                    rule = null,
                    problem = "no ownership rule matched \"${relativePath.invariantSeparatorsPathString}\"",
                )
            } else {
                OwnerResolution(
                    path = pathLabel,
                    repoRelativePath = relativePath.invariantSeparatorsPathString,
                    owner = match.owner,
                    ownerUrl = toOwnerUrl(match.owner),
                    ruleSource = match.ownershipMappingEntry.sourceFile,
                    rule = match.ownershipMappingEntry.rule,
                    existsOnDisk = pathExists,
                    problem = null,
                )
            }
        }
    }

    /**
     * Matched entries log their owner and rule; unmatched ones log their problem text.
     */
    private fun logReport(report: OwnerReport) {
        report.resolutions.forEach { resolution ->
            if (resolution.owner != null) {
                log.info(
                    "{} - owner '{}', matched '{}' rule '{}'",
                    resolution.path,
                    resolution.owner,
                    resolution.ruleSource,
                    resolution.rule,
                )
            } else {
                log.info("{}: {}", resolution.path, resolution.problem)
            }
        }
    }

    private fun toOwnerUrl(owner: String): String {
        // The multi-argument URI constructor percent-encodes characters that are not legal in a
        // path, so owner "Team A" becomes Team%20A. A leading slash is added for encoding and then
        // stripped again.
        val encodedOwner = URI(null, null, "/$owner", null).rawPath.removePrefix("/")
        // A trailing slash on the configured base URL is removed so the result never contains a
        // double slash before "group".
        return codeOwnersClientOptions.codeOwnersUrl.removeSuffix("/") + "/group/" + encodedOwner
    }

    private fun render(
        report: OwnerReport,
        format: CliOutputFormat,
    ): String =
        when (format) {
            CliOutputFormat.TEXT -> renderText(report)
            CliOutputFormat.JSON -> renderJson(report)
        }

    private fun renderText(report: OwnerReport): String =
        buildString {
            appendLine("Owners:")
            // A blank line separates entries, with none before the first.
            report.resolutions.forEachIndexed { index, resolution ->
                if (index > 0) {
                    appendLine()
                }
                append("* \"")
                append(resolution.path)
                append("\" -> ")
                if (resolution.owner != null) {
                    append('\'')
                    append(resolution.owner)
                    append("' (")
                    append(resolution.ownerUrl)
                    append("), matched \"")
                    append(resolution.ruleSource)
                    append("\" rule \"")
                    append(resolution.rule)
                    append('"')
                } else {
                    append(
                        when {
                            // The no-match message is cut back to its fixed prefix, because the
                            // quoted path it repeats is already shown at the start of the line.
                            // Other problems are printed in full.
                            resolution.problem?.startsWith("no ownership rule matched ") == true -> "no ownership rule matched"
                            else -> resolution.problem
                        },
                    )
                }
            }
        }

    private fun renderJson(report: OwnerReport): String =
        OwnershipCli.json.encodeToString(OwnerReport.serializer(), report)
}
