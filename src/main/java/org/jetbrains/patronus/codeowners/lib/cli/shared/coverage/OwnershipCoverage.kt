/*
 * Measures how many files in a repository listing are matched by an ownership mapping, in total,
 * per mapping entry and per ancestor directory. computeOwnershipCoverage first resolves each
 * file's entry in parallel. A second parallel pass then bumps shared concurrent counters for that
 * entry and for the root plus every ancestor directory of the file. The counters are copied into
 * an immutable OwnershipCoverage, and the percentage helpers return null or "n/a" when there are
 * no files.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

import java.lang.invoke.MethodHandles
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.jetbrains.patronus.codeowners.lib.OwnerResolver
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * countsByEntry leaves out entries that matched no file, and coveragePercent is null when
 * totalFileCount is zero.
 */
data class OwnershipCoverage(
    val totalFileCount: Int,
    val coveredFileCount: Int,
    val coveragePercent: Double?,
    val countsByEntry: Map<OwnershipMappingEntry, Int>,
    val directoryStatsByPath: Map<CoverageDirectory, CoverageDirectoryStats>,
)

private val log: Logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())

internal const val PERCENT_FACTOR: Double = 100.0

/**
 * Locale.US keeps the decimal separator a dot whatever the default locale, so 50.0 always renders
 * "50.00%".
 */
public fun renderCoveragePercent(percent: Double?): String = if (percent != null) {
    "%.2f%%".format(Locale.US, percent)
} else {
    "n/a"
}

public suspend fun computeOwnershipCoverage(
    ownershipMapping: OwnershipMapping,
    filesListing: List<RepoRootRelativePath>,
): OwnershipCoverage {
    log.info("Collecting ownership coverage mapping size {} files {}", ownershipMapping.entries.size, filesListing.size)

    val resolver = OwnerResolver(ownershipMapping)

    log.debug("Resolving owner for each given file, total files {}", filesListing.size)
    // The pairs keep filesListing order because parallelMapCpuBound preserves input order, and a
    // null entry marks a file that no rule matched.
    val pathToOwnerInfo: List<Pair<RepoRootRelativePath, OwnershipMappingEntry?>> =
        parallelMapCpuBound(filesListing) { file ->
            file to resolver.resolve(file.invariantSeparatorPath)?.ownershipMappingEntry
        }
    log.debug("Resolved owner info for {} files", pathToOwnerInfo.size)

    log.debug("Collecting coverage for {} files", pathToOwnerInfo.size)
    // parallelMapCpuBound invokes the accumulation lambda concurrently from worker
    // coroutines, so the shared accumulators below must be thread-safe. Values are
    // mutable holders mutated atomically on their own.
    val coverageDirectoryCache = ConcurrentHashMap<String, CoverageDirectory>()
    val coveragePerDirectory = ConcurrentHashMap<CoverageDirectory, CoverageDirectoryStatsMutable>()
    val countsByEntry = ConcurrentHashMap<OwnershipMappingEntry, AtomicInteger>()
    // The returned list is ignored, so this pass runs only for its effects on the three maps.
    parallelMapCpuBound(pathToOwnerInfo) { (file, ownerInfo) ->
        if (ownerInfo != null) {
            countsByEntry.computeIfAbsent(ownerInfo) { AtomicInteger(0) }.incrementAndGet()
        }
        forEachParentPath(file) { dirName ->
            val directory = coverageDirectoryCache.computeIfAbsent(dirName) { CoverageDirectory(dirName) }
            coveragePerDirectory.computeIfAbsent(directory) { CoverageDirectoryStatsMutable() }
                .apply {
                    totalFileCount.incrementAndGet()
                    if (ownerInfo != null) {
                        coveredFileCount.incrementAndGet()
                    }
                }
        }
    }
    log.debug("Collected coverage for {} files, build coverage for {} directories", pathToOwnerInfo.size, coveragePerDirectory.size)

    log.debug("Building report")
    // Taken from the resolved pairs rather than the atomic counters, so it stays exact even for
    // entries absent from the mapping's entry list.
    val coveredFileCount = pathToOwnerInfo.count { it.second != null }
    val result = OwnershipCoverage(
        totalFileCount = filesListing.size,
        coveredFileCount = coveredFileCount,
        coveragePercent = coveragePercent(coveredFileCount, filesListing.size),
        countsByEntry = ownershipMapping.entries.asSequence()
            .mapNotNull { entry ->
                countsByEntry[entry]?.get()?.let { coveredFilesCount -> entry to coveredFilesCount }
            }
            .toMap(),
        directoryStatsByPath = coveragePerDirectory.asSequence()
            .map { (dir, dirInfo) -> dir to dirInfo.toImmutable() }
            .sortedBy { (dir, _) -> dir.value }
            .toMap(),
    )
    log.info("Report is built files total={} covered={} directories={} entries={}",
        filesListing.size,
        result.coveredFileCount,
        coveragePerDirectory.size,
        countsByEntry.size,
    )
    return result
}

/**
 * Three covered files out of four give 75.0, and a zero total returns null instead of dividing by
 * zero.
 */
internal fun coveragePercent(coveredFileCount: Int, totalFileCount: Int): Double? =
    if (totalFileCount == 0) null else coveredFileCount.toDouble() * PERCENT_FACTOR / totalFileCount

// Splits [input] into up to availableProcessors() chunks, transforms each chunk in its
// own coroutine on Dispatchers.Default and returns the results in input order.
private suspend fun <T, R> parallelMapCpuBound(
    input: List<T>,
    transform: (T) -> R,
): List<R> = coroutineScope {
    // chunked needs a positive size, and an empty input would make workers zero and the next line
    // divide by zero.
    if (input.isEmpty()) return@coroutineScope emptyList()
    // Capping workers at the input size avoids empty chunks, and the ceiling division splits 10
    // items over 4 workers as 3, 3, 3, 1.
    val workers = minOf(Runtime.getRuntime().availableProcessors(), input.size)
    val chunkSize = (input.size + workers - 1) / workers
    input.chunked(chunkSize)
        .map { chunk -> async(Dispatchers.Default) { chunk.map(transform) } }
        .awaitAll()
        .flatten()
}

// Invokes [action] for the root directory and then for every ancestor directory of
// [path], from the outermost one down to the file's direct parent.
@PublishedApi
internal inline fun forEachParentPath(path: RepoRootRelativePath, action: (String) -> Unit) {
    val filePath = path.invariantSeparatorPath
    // An empty path produces no calls, while any other path reports the root first.
    if (filePath.isEmpty()) return
    action(CoverageDirectory.ROOT.value)
    val end = filePath.lastIndexOf('/')
    // A top-level file has no '/', so only the root is reported.
    if (end < 0) return
    var i = filePath.indexOf('/')
    while (i in 1..<end) {
        action(filePath.substring(0, i))
        i = filePath.indexOf('/', i + 1)
    }
    action(filePath.substring(0, end))
}
