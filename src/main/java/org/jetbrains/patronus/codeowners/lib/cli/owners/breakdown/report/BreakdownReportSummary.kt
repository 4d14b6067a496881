/*
 * Holds serializable aggregate counts for a breakdown report: owners, total files, and covered
 * versus uncovered files.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report

import kotlinx.serialization.Serializable

@Serializable
data class BreakdownReportSummary(
    val ownerCount: Int,
    val totalFiles: Int,
    val totalFilesCovered: Int,
    val totalFilesNotCovered: Int,
)
