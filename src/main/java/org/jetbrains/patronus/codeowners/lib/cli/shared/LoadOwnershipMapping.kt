/*
 * Loads the ownership mapping that the CLI commands use, either from a prebuilt serialized file or
 * by scanning the repository with a scanner picked for the given scan source. All loaders run on
 * the IO dispatcher. They turn parsing errors into calls to the caller's fail callback, whose
 * Nothing return type ends each error path there. The files variant also returns the repository
 * file list along with the mapping.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared

import java.lang.invoke.MethodHandles
import java.nio.file.Path

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.patronus.codeowners.lib.OwnershipMappingSerializer
import org.jetbrains.patronus.codeowners.lib.OwnershipParsingException
import org.jetbrains.patronus.codeowners.lib.OwnershipScanner
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.ScanSource
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())

/**
 * Picks the scanner on the IO dispatcher. When the Git-backed scanner is chosen, it warns that
 * results come from git and may miss files not yet added.
 */
suspend fun selectScanner(repositoryRoot: Path, scanSource: ScanSource): OwnershipScanner = withContext(Dispatchers.IO) {
    OwnershipScanner
        .selectScanner(repositoryRoot, scanSource)
        .also {
            if (it is OwnershipScanner.Git) {
                log.warn("Using 'git ls-files' for faster scanning. If you see incomplete or outdated results, run 'git add .' and retry command, or pass `--scan-source=fs` option")
            }
        }
}

/**
 * A prebuilt mapping path takes precedence: when one is given, the repository is not scanned and
 * scanSource goes unused.
 */
suspend fun loadOwnershipMapping(
    repositoryRoot: Path,
    scanSource: ScanSource,
    prebuiltMappingPath: Path?,
    fail: (String) -> Nothing,
): OwnershipMapping = withContext(Dispatchers.IO) {
    try {
        if (prebuiltMappingPath != null) {
            loadPrebuiltMapping(prebuiltMappingPath, fail)
        } else {
            val scanner = selectScanner(repositoryRoot, scanSource)
            scanner.scan()
        }
    } catch (error: OwnershipParsingException) {
        fail(error.message ?: "Failed to parse OWNERSHIP files")
    }
}

suspend fun loadOwnershipMappingWithFiles(
    repositoryRoot: Path,
    scanSource: ScanSource,
    prebuiltMappingPath: Path?,
    fail: (String) -> Nothing,
): OwnershipMappingWrapper = withContext(Dispatchers.IO) {
    try {
        // Repository files are always listed, even when a prebuilt mapping is used
        val scanner = selectScanner(repositoryRoot, scanSource)
        // The listing is taken once and reused by scan below, so the returned file list and a
        // scanned mapping come from the same listing.
        val repositoryFiles = scanner.lsRepoFilesRecursive()
        val ownershipMapping = if (prebuiltMappingPath != null) {
            loadPrebuiltMapping(prebuiltMappingPath, fail)
        } else {
            scanner.scan(repositoryFiles)
        }
        OwnershipMappingWrapper(repositoryFiles = repositoryFiles, ownershipMapping = ownershipMapping)
    } catch (error: OwnershipParsingException) {
        fail(error.message ?: "Failed to parse OWNERSHIP files")
    }
}

/**
 * A null result from the serializer and an IllegalStateException while loading both end in fail,
 * with the exception message used when there is one.
 */
private fun loadPrebuiltMapping(
    prebuiltMapping: Path,
    fail: (String) -> Nothing,
): OwnershipMapping {
    val mapping = try {
        OwnershipMappingSerializer.load(prebuiltMapping)
    } catch (error: IllegalStateException) {
        fail(error.message ?: "Failed to parse $prebuiltMapping")
    }
    return mapping ?: fail("Mapping file not found: $prebuiltMapping")
}
