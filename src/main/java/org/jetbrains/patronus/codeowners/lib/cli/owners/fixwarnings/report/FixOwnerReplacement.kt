/*
 * Serializable alias-to-primary owner name replacement; occurrences defaults to one when omitted.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.report

import kotlinx.serialization.Serializable

@Serializable
data class FixOwnerReplacement(
    val aliasName: String,
    val primaryName: String,
    val occurrences: Int = 1
)
