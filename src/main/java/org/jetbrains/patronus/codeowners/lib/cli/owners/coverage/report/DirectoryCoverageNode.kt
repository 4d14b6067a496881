/*
 * Serializable directory tree where each node holds total and covered file counts and its child
 * nodes.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.report

import kotlinx.serialization.Serializable

/**
 * Decoding falls back to null coverage and no children when those fields are absent.
 */
@Serializable
internal data class DirectoryCoverageNode(
    val path: String,
    val totalFileCount: Int,
    val coveredFileCount: Int,
    val coveragePercent: Double? = null,
    val children: List<DirectoryCoverageNode> = emptyList(),
)
