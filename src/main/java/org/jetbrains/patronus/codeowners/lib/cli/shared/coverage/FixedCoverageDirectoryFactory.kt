package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

// Maps every path to the same fixed coverage directory.
internal class FixedCoverageDirectoryFactory(private val dirName: String) : (String) -> CoverageDirectory {
    /**
     * The path argument is ignored, so every input yields an equal directory built from the same
     * dirName.
     */
    override fun invoke(path: String) = CoverageDirectory(dirName)
}
