/*
 * Headline report counts, serialized with the report; not-covered is total minus covered files.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable

@Serializable
data class ReportSummary(
    val ownerCount: Int,
    val totalFiles: Int,
    val totalFilesCovered: Int,
    val totalFilesNotCovered: Int,
)
