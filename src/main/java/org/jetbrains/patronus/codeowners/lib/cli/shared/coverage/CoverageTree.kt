package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

/**
 * Checks whether a Unix-style relative directory path is a descendant of [ancestor].
 *
 * Both arguments are Unix-style paths relative to the repository root. Any path is considered
 * a descendant of [CoverageDirectory.ROOT]; otherwise a path is a descendant of another path
 * only when it starts with `ancestor + "/"`. Apart from [CoverageDirectory.ROOT], a path is
 * never its own descendant.
 *
 * Example values:
 * - `"src/main/API".isDescendantOf("src")` -> `true`
 * - `"srcutils".isDescendantOf("src")` -> `false`
 * - `"src".isDescendantOf(".")` -> `true`
 * - `"src".isDescendantOf("src")` -> `false`
 *
 * @param ancestor The directory to test against; use [CoverageDirectory.ROOT] to test against the root.
 * @return `true` if this path is a descendant of [ancestor], `false` otherwise.
 */
fun CoverageDirectory.isDescendantOf(ancestor: CoverageDirectory): Boolean =
  ancestor == CoverageDirectory.ROOT || repoRootRelativePath.startsWith("${ancestor.repoRootRelativePath}/")

/**
 * Computes the parent of this directory path, clamped to the given [root].
 *
 * Returns [root] when this path is [root], is [CoverageDirectory.ROOT], or contains no `/`.
 * Otherwise the computation uses `substringBeforeLast('/')`.
 *
 * @param root The root anchor directory.
 * @return The parent directory path or [root] itself.
 */
fun CoverageDirectory.parentDirectory(root: CoverageDirectory): CoverageDirectory {
  // Returning root here keeps root from being given a parent outside the rendered tree.
  if (this == root) return root
  if (this == CoverageDirectory.ROOT) return root
  // The default covers paths without '/', which map to root; for example "src/main" gives "src",
  // and "src" gives root.
  return CoverageDirectory(repoRootRelativePath.substringBeforeLast('/', root.repoRootRelativePath))
}

/**
 * Builds a deterministic tree-ordered children index for all in-scope directories of [directories].
 *
 * A directory is in-scope when it equals [root], is a descendant of [root], or [root] is `.`.
 * Each in-scope directory is placed as a child under its [parentDirectory], clamped to [root].
 * Children are sorted by path for deterministic rendering.
 *
 * @param directories Directories to include; out-of-scope directories are silently excluded.
 * @param root Root anchor directory; [root] itself is never listed as a child.
 * @return Map from each in-scope parent directory to its sorted in-scope children.
 *   May be empty when no directories fall under [root].
 */
fun buildDirectoryChildrenIndex(
  directories: Collection<CoverageDirectory>,
  root: CoverageDirectory,
): Map<CoverageDirectory, List<CoverageDirectory>> {
  val index = mutableMapOf<CoverageDirectory, MutableList<CoverageDirectory>>()
  // Sorting by path before grouping keeps each child list in path order, since entries are
  // appended in iteration order.
  val filteredDirectories: List<CoverageDirectory> = directories
    .filter { root == CoverageDirectory.ROOT || it == root || it.isDescendantOf(root) }
    .sortedBy { it.repoRootRelativePath }

  for (directory in filteredDirectories) {
    // Root is skipped so it never appears as its own child.
    if (directory == root) continue

    // A directory whose real parent is missing from the input is still keyed by that parent, so
    // rendering from root may not reach it.
    val parent = directory.parentDirectory(root)

    // Duplicate input directories are appended twice, because the lists are not deduplicated.
    index.computeIfAbsent(parent) { mutableListOf() }.add(directory)
  }

  return index
}
