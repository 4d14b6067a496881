package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationReport

/**
 * Everything `owners report` renders: summary, per-team breakdown, team hierarchy, folder coverage and validation.
 */
@Serializable
internal data class OwnershipReport(
    val summary: ReportSummary,
    val teams: List<TeamData>,
    val teamHierarchy: List<TeamTreeNode>,
    val coverageTree: List<TreeNode>,
    val validation: ValidationReport,
)
