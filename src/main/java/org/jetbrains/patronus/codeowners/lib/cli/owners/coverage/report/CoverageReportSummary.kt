/*
 * Carries serializable coverage totals: total and covered file counts, an optional percent, and a
 * directory.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.report

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing percent becomes null and a missing directory becomes ".".
 */
@Serializable
data class CoverageReportSummary(
    val totalFileCount: Int,
    val coveredFileCount: Int,
    val coveragePercent: Double? = null,
    val directory: String = ".",
)
