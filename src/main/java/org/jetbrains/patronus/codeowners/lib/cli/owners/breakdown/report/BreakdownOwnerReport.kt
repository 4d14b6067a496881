package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report

import kotlinx.serialization.Serializable

/**
 * Per-owner breakdown for the `owners breakdown` subcommand.
 *
 * [url] is the owner's link when present, otherwise null.
 *
 * [rules] is the authored rule list attributed to this owner.
 *
 * [coveragePercent] is the owner's coverage percentage, or null when not computed.
 */
@Serializable
data class BreakdownOwnerReport(
    val name: String,
    val url: String? = null,
    val ruleCount: Int,
    val fileCount: Int,
    val coveragePercent: Double? = null,
    val rules: List<BreakdownRuleReport>,
)
