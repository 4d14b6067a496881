package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

/**
 * A type-safe wrapper around a coverage directory path relative to the repository root.
 *
 * @property repoRootRelativePath Unix-style relative directory path from repo root (e.g., "src/main").
 *                                The root directory itself is represented as ".".
 */
@JvmInline
value class CoverageDirectory(val repoRootRelativePath: String) {
  val value: String get() = repoRootRelativePath

  /**
   * ROOT is compared by value, so any CoverageDirectory built from "." equals it.
   */
  companion object {
    /**
     * The root directory of the repository, represented as ".".
     */
    val ROOT: CoverageDirectory = CoverageDirectory(".")
  }
}
