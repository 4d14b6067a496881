package org.jetbrains.patronus.codeowners.lib.models

/**
 * Ownership entries in file order: parent OWNERSHIP files first, and the last matching entry wins.
 */
public data class OwnershipMapping(
    val entries: List<OwnershipMappingEntry>,
)

/**
 * One rule of an OWNERSHIP file: [rule] is anchored at the repository root (it starts with `/`), and
 * [sourceFile] is the repo-relative path of the OWNERSHIP file that declares it.
 */
public data class OwnershipMappingEntry(
    val sourceFile: String,
    val rule: String,
    val owner: GroupName,
    val reviewClass: String? = null,
)

/** Name or alias of a group in the code owners service, as written in an OWNERSHIP file. */
@JvmInline
public value class GroupName(val value: String)
