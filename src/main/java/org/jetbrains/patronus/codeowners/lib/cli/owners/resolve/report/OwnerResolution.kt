/*
 * Serializable record of how the owner lookup turned out for a single path.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.resolve.report

import kotlinx.serialization.Serializable

/**
 * Every field except path and existsOnDisk is nullable, so any of them may be null.
 */
@Serializable
data class OwnerResolution(
    val path: String,
    val existsOnDisk: Boolean,
    val repoRelativePath: String?,
    val owner: String?,
    val ownerUrl: String?,
    val ruleSource: String?,
    val rule: String?,
    val problem: String?,
)
