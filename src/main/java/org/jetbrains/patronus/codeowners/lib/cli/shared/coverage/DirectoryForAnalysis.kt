package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath

/**
 * Represents a resolved directory for coverage analysis.
 *
 * @property path Absolute path to the directory for analysis, or null when unspecified.
 * @property repoRelativePath Repository-root-relative path of the directory, or null when unspecified.
 */
data class DirectoryForAnalysis(val path: Path?, val repoRelativePath: RepoRootRelativePath?) {
  companion object {
    val UNSPECIFIED: DirectoryForAnalysis = DirectoryForAnalysis(null, null)

    /**
     * Validates and resolves a directory argument for coverage analysis.
     *
     * Delegates to the [fail] callback for invalid cases.
     *
     * @param repositoryRoot Absolute path to repository root
     * @param specifiedDirectory Requested analysis directory, or null for repo-wide
     * @param fail Callback that aborts execution with a validation error
     * @return Resolved directory.
     */
    suspend fun resolve(
      repositoryRoot: Path,
      specifiedDirectory: Path?,
      fail: (message: String) -> Nothing
    ): DirectoryForAnalysis {
      // The path checks run on the IO dispatcher, even though the comparisons shown are purely
      // lexical.
      return withContext(Dispatchers.IO) {
        when (specifiedDirectory) {
          // No directory specified, implicitly use root directory.
          null -> DirectoryForAnalysis.UNSPECIFIED

          // Redundant directory specification. Using the implicit root directory.
          repositoryRoot -> DirectoryForAnalysis.UNSPECIFIED

          // Directory explicitly mentioned from a subpath.
          else -> {
            // Both paths must be absolute, or the prefix check below would compare paths of mixed
            // kinds; a relative path throws IllegalArgumentException instead of calling fail.
            require(repositoryRoot.isAbsolute)
            require(specifiedDirectory.isAbsolute)

            // The specified directory may lie outside the repository root.
            if (!specifiedDirectory.startsWith(repositoryRoot)) {
              // fail returns Nothing, so execution never falls through to build a result for an
              // outside path.
              fail("Specified directory '$specifiedDirectory' is not under repository root '$repositoryRoot'")
            }

            // The equality and prefix checks are component-wise Path comparisons with no
            // normalization, so "repo/../other" is accepted as under "repo".
            DirectoryForAnalysis(
              specifiedDirectory,
              RepoRootRelativePath(repositoryRoot, specifiedDirectory)
            )
          }
        }
      }
    }
  }
}
