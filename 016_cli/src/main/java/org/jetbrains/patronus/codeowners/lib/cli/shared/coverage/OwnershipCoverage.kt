package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry

/**
 * Coverage summary; coveragePercent is nullable, so consumers must handle it being absent.
 */
data class OwnershipCoverage(
    val totalFileCount: Int,
    val coveredFileCount: Int,
    val coveragePercent: Double?,
    val countsByEntry: Map<OwnershipMappingEntry, Int>,
    val directoryStatsByPath: Map<CoverageDirectory, CoverageDirectoryStats>,
)
