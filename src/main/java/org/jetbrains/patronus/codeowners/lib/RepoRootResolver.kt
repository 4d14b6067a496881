package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.io.path.exists

/**
 * Finds the repository root: the first directory, walking up from a start point, that holds every
 * marker.
 */
public class RepoRootResolver private constructor(private val searchMarkers: List<String>, private val lookupStartPoint: Path?) {
    /** Throws IllegalStateException when no directory up to the file system root holds the markers. */
    public fun resolve(): Path {
        // An empty path resolves to the working directory. Normalizing makes parent steps remove
        // real segments, so `x/../y` starts at `y`.
        val start = (lookupStartPoint ?: Path.of("")).toAbsolutePath().normalize()
        // The sequence ends after the file system root, whose parent is null. An empty marker list
        // matches the start directory itself.
        return generateSequence(start) { it.parent }
            .firstOrNull { dir -> searchMarkers.all { dir.resolve(it).exists() } }
            ?: error("Repository root not found: no directory from '$start' upwards contains all of $searchMarkers")
    }

    public companion object {
        /** [lookupStartPoint] null means the current working directory. */
        public fun auto(searchMarkers: List<String>, lookupStartPoint: Path?): RepoRootResolver = RepoRootResolver(searchMarkers, lookupStartPoint)
    }
}
