package org.jetbrains.patronus.codeowners.lib.models

/** The OWNERSHIP files of a repository as text, parents first. */
public data class RawOwnershipMapping(
    val entries: List<RawOwnershipFile>,
)

/**
 * One OWNERSHIP file as read from the repository: its path relative to the root and its content as
 * plain text.
 */
public data class RawOwnershipFile(
    val path: RepoRootRelativePath,
    val content: String,
)

/** Replace owner references to [aliasName] with [primaryName]. */
public data class OwnerReplacement(
    val aliasName: String,
    val primaryName: String,
)

/** A replacement that was applied [occurrences] times. */
public data class AppliedOwnerReplacement(
    val aliasName: String,
    val primaryName: String,
    val occurrences: Int,
)
