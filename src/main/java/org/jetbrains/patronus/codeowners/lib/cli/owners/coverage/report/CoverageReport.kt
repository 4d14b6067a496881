/*
 * Serializable coverage result with a required total summary and an optional directory tree and
 * selected-directory summary.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.report

import kotlinx.serialization.Serializable

/**
 * Defaulted null fields may be absent when decoding.
 */
@Serializable
internal data class CoverageReport(
  val directoryCoverage: DirectoryCoverageNode? = null,
  val totalSummary: CoverageReportSummary,
  val selectedDirectorySummary: CoverageReportSummary? = null,
)
