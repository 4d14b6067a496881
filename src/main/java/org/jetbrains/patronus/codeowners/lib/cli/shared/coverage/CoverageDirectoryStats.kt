package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

/**
 * Aggregated, immutable coverage statistics for a directory and all its descendants.
 *
 * @property coveredFileCount Number of files with non-empty (effective) code owner assignments.
 * @property totalFileCount Total number of files.
 * @property coveragePercent Percentage of covered files, if available.
 *
 * No invariants are enforced; the class simply captures the given values as an immutable data carrier.
 */
class CoverageDirectoryStats(
  val coveredFileCount: Int,
  val totalFileCount: Int,
  val coveragePercent: Double?
) {
  /**
   * Determines whether all files in the directory subtree have the same coverage status.
   *
   * A directory is homogeneous when all direct and indirect descendant files are uniformly
   * classified as either fully covered (every file has code owners) or fully uncovered
   * (no file has code owners). An empty directory (zero total files) is trivially homogeneous,
   * as there are no files contradicting the homogeneity property.
   *
   * True if all files share the same coverage status, false otherwise.
   */
  val isHomogeneous: Boolean get() = coveredFileCount == 0 || coveredFileCount == totalFileCount
}
