/*
 * A serializable recursive tree node holding a path, file counts, a percentage, owners and child
 * nodes.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable

@Serializable
data class TreeNode(
    val path: String,
    val totalFiles: Int,
    val coveredFiles: Int,
    val pct: Double,
    val children: List<TreeNode>,
    val owners: List<OwnerRef> = emptyList(),
)
