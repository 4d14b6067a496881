/*
 * Turns a set of hidden CLI options into the repository root Path. An explicit --repo-root wins
 * outright. Otherwise a comma-separated marker list and a lookup start directory go to
 * RepoRootResolver.auto, and its resolve() produces the root. Clikt fills these delegated options
 * only after parsing, so resolveRepositoryRoot must not be called before the command has parsed
 * its arguments.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.transformAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.patronus.codeowners.lib.RepoRootResolver
import java.nio.file.Path

class RepositoryRootOptions(workDirProvider: () -> Path) : OptionGroup("Repository Root") {

    /**
     * Raw, unsplit marker text, which is split only in parseRepositoryRootMarkers. Besides the
     * flag, it can come from the env var or the value source key, and falls back to one default
     * marker.
     */
    private val repositoryRootMarkersValue by
        option(
            "--repo-root-markers",
            help = "Comma-separated marker set required to detect repository root. " +
                    "Backed by 'OWNERSHIP_REPO_ROOT_MARKERS' env var and 'ownership.repo.root.markers' system property.",
            hidden = true,
            envvar = "OWNERSHIP_REPO_ROOT_MARKERS",
            valueSourceKey = "ownership.repo.root.markers",
        ).default(".ownership.root.marker")

    // Falls back to the working directory when no start directory is given.
    private val repositoryRootLookupStartDir by option(
            "--repo-root-lookup-start-dir",
            help = "Start searching upward from this directory for repo root markers. " +
                    "Backed by 'OWNERSHIP_REPO_ROOT_LOOKUP_START_DIR' env var and 'ownership.repo.root.lookup.start.dir' system property.",
            hidden = true,
            envvar = "OWNERSHIP_REPO_ROOT_LOOKUP_START_DIR",
            valueSourceKey = "ownership.repo.root.lookup.start.dir",
        ).cliPath(
        workDirProvider = workDirProvider,
        mustExist = true,
        canBeFile = false,
        mustBeReadable = true,
        canBeDir = true,
    ).transformAll("current working directory") { paths ->
        paths.lastOrNull() ?: workDirProvider()
    }

    /**
     * Null when unset, and null is what turns on the marker-based lookup in resolveRepositoryRoot.
     */
    private val explicitRepositoryRoot by option(
            "--repo-root",
            help = "Use this repository root directly instead of guessing it. " +
                "Backed by 'OWNERSHIP_REPO_ROOT' env var and 'ownership.repo.root' system property.",
            hidden = true,
            envvar = "OWNERSHIP_REPO_ROOT",
            valueSourceKey = "ownership.repo.root",
        ).cliPath(
        workDirProvider = workDirProvider,
        mustExist = true,
        canBeFile = false,
        mustBeReadable = true,
        canBeDir = true,
    )

    /**
     * Switches to Dispatchers.IO so the resolver's work does not run on the caller's dispatcher.
     */
    suspend fun resolveRepositoryRoot(): Path = withContext(Dispatchers.IO) {
        // The elvis short-circuits, so with --repo-root set the markers are never parsed and a
        // blank marker list raises no error.
        explicitRepositoryRoot ?: RepoRootResolver
            .auto(
                searchMarkers = parseRepositoryRootMarkers(),
                lookupStartPoint = repositoryRootLookupStartDir,
            )
            .resolve()
    }

    /**
     * Example: " a, ,b,a " splits to " a", " ", "b", "a ", trims and drops the blank one, then
     * removes the duplicate, giving [a, b]. Input of only commas or spaces ends up empty, and
     * require then throws IllegalArgumentException.
     */
    private fun parseRepositoryRootMarkers() =
        repositoryRootMarkersValue
            .split(',')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .also { require(it.isNotEmpty()) { "'--repo-root-markers' must contain at least one non-blank marker" } }

}
