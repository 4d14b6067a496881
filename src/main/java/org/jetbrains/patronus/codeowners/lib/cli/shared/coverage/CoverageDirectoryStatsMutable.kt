package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

import java.util.concurrent.atomic.AtomicInteger

/**
 * Mutable accumulator for coverage counts during recursive coverage aggregation.
 *
 * Counters are [AtomicInteger]s. Invoke [toImmutable] to obtain a [CoverageDirectoryStats] snapshot.
 */
internal class CoverageDirectoryStatsMutable(
  val coveredFileCount: AtomicInteger = AtomicInteger(0),
  val totalFileCount: AtomicInteger = AtomicInteger(0)
) {
  /**
   * Converts this mutable accumulator to an immutable [CoverageDirectoryStats] instance.
   *
   * Computes [CoverageDirectoryStats.coveragePercent] from the current counter values.
   *
   * @return A new [CoverageDirectoryStats] with the accumulated counts and computed percentage.
   */
  fun toImmutable(): CoverageDirectoryStats = CoverageDirectoryStats(
    coveredFileCount = coveredFileCount.get(),
    totalFileCount = totalFileCount.get(),
    coveragePercent = coveragePercent(coveredFileCount.get(), totalFileCount.get())
  )
}
