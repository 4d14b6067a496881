package org.jetbrains.patronus.codeowners.lib.scripts

import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import org.jetbrains.patronus.codeowners.lib.OwnerResolver
import org.jetbrains.patronus.codeowners.lib.OwnershipMappingGenerator
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.runScript
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object RunOwnerResolver {
    private val log: Logger = LoggerFactory.getLogger(RunOwnerResolver::class.java)

    /**
     * Resolves each path in [paths] against ownership mapping and builds a per-path report line.
     *
     * Uses either the generated mapping file or a fresh mapping rebuilt from OWNERSHIP files,
     * based on `disableMappingFile` in [context]. Returns one line per input path with
     * `owner` and matched rule details.
     *
     * @param paths repo-relative or absolute path(s) to resolve
     * @param context execution context containing mapping configuration
     * @return report lines in the same order as [paths]
     */
    fun run(paths: List<String>, context: ScriptsContext = ScriptsContext()): List<String> {
        log.info(
            "Resolving owners for {} path(s), mappingSource={}",
            paths.size,
            "rebuild-from-OWNERSHIP".takeIf { context.disableMappingFile } ?: "generated-mapping-file",
        )

        val repoRootResolver = context.createRepoRootResolver()

        val mapping = when {
            context.disableMappingFile -> OwnershipMappingGenerator.generateMapping(repoRootResolver)
            else -> OwnershipMappingGenerator.loadMappingStrict(repoRootResolver)
        }
        val ownerResolver = OwnerResolver(mapping)

        val filePaths = paths.map(Path::of)

        val repoRoot = repoRootResolver.resolve()
        // Each input yields exactly one line in input order, including paths outside the root and
        // paths no rule matches, so callers can zip results with inputs.
        val reportResult = filePaths.map { filePath ->
            val relativePath = filePath.toRepoRelativePathOrNull(repoRoot)
                ?: return@map "${filePath.invariantSeparatorsPathString}: path is outside repo root $repoRoot"

            when (val match = ownerResolver.resolve(relativePath)) {
                null -> {
                    "${filePath.invariantSeparatorsPathString}: no owner, no ownership rule matched '$relativePath'"
                }

                else -> {
                    val entry = match.ownershipMappingEntry
                    "${filePath.invariantSeparatorsPathString} - owner '${match.owner}', matched '${entry.sourceFile}' rule '${entry.rule}'"
                }
            }
        }

        // Lines are logged and also returned, so main prints them while callers can still inspect
        // them.
        reportResult.forEach { log.info(it) }

        return reportResult
    }

    @JvmStatic
    fun main(args: Array<String>) = RunOwnerResolver::class.simpleName!!.runScript {
        // Every command-line argument is treated as a path; no arguments gives an empty report.
        run(args.toList())
    }

    /**
     * Paths are kept only when inside repoRoot, giving null otherwise. Relative paths are
     * resolved against repoRoot first, so "a/../b.kt" becomes "b.kt".
     */
    private fun Path.toRepoRelativePathOrNull(repoRoot: Path): Path? {
        val absolutePath = when {
            isAbsolute -> normalize()
            else -> repoRoot.resolve(this).normalize()
        }

        return when {
            // An absolute path outside the root is reported, not guessed at.
            isAbsolute && !absolutePath.startsWith(repoRoot) -> null
            absolutePath.startsWith(repoRoot) -> repoRoot.relativize(absolutePath)
            // A relative path that still leads out of the root with ".." is reported the same way.
            else -> normalize().takeUnless { it.startsWith("..") }
        }
    }
}
