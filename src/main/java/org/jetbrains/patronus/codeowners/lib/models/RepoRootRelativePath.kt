package org.jetbrains.patronus.codeowners.lib.models

import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString

/**
 * A path relative to the repository root, kept `/`-separated without `./`; absolute paths are
 * made relative to the root.
 */
public data class RepoRootRelativePath private constructor(val invariantSeparatorPath: String) {
    public constructor(root: Path, path: Path) : this(relative(root, path))
    public constructor(root: Path, path: String) : this(root, Path.of(path))

    private companion object {
        // Relative input is only normalized and never checked against root; for root /repo, both
        // /repo/a/../b and ./b give b.
        fun relative(root: Path, path: Path): String =
            (if (path.isAbsolute) root.relativize(path) else path).normalize().invariantSeparatorsPathString
    }
}
