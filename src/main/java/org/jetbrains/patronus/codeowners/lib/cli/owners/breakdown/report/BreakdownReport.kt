package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report

import kotlinx.serialization.Serializable

/**
 * The `breakdown` subcommand output.
 */
@Serializable
public data class BreakdownReport(
  val filters: BreakdownReportFilters,
  val owners: List<BreakdownOwnerReport>,
  val summary: BreakdownReportSummary,
  val directory: String,
)
