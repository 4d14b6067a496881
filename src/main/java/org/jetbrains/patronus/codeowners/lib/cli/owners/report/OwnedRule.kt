package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable

/**
 * Property names become the keys of the serialized JSON.
 */
@Serializable
data class OwnedRule(
    /** Rule pattern. */
    val rule: String,
    /** File that declared [rule]. */
    val sourceFile: String,
    /** Number of files attributed to [rule]. */
    val fileCount: Int
)
