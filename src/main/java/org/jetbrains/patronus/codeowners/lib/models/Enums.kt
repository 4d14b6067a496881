package org.jetbrains.patronus.codeowners.lib.models

import java.nio.file.Path
import kotlin.io.path.extension

/** Where the scanner lists repository files from. */
public enum class ScanSource {
    /** The git index only; fails outside a git work tree. */
    GIT_INDEX_ONLY,

    /** The git index inside a work tree, the file system otherwise. */
    GIT_INDEX_PREFERRED,

    /** The file system, skipping `.git` directories. */
    FILESYSTEM,
}

/**
 * fromExtension picks the format from the file name, not from the file contents.
 */
public enum class OwnershipMappingFileFormat {
    JSON,
    YAML;

    public companion object {
        /** `.json` is JSON, `.yaml`/`.yml` YAML (case-insensitive); any other extension throws. */
        public fun fromExtension(path: Path): OwnershipMappingFileFormat =
            when (path.extension.lowercase()) {
                "json" -> JSON
                "yaml", "yml" -> YAML
                else -> throw IllegalArgumentException("Unsupported mapping file extension: $path")
            }
    }
}

/** Which users a CODEOWNERS line lists for a group: its members or its effective reviewers. */
public enum class CodeOwnersGenerationMode {
    /**
     * This is the default mode of GitHubCodeOwnersGenerator.generate.
     */
    MEMBERS,
    REVIEWERS,
}
