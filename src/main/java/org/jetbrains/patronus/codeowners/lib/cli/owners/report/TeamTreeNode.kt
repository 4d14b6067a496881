package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable

/** A node in the hierarchical team tree. */
@Serializable
data class TeamTreeNode(
    val id: String,
    val name: String,
    val url: String,
    val memberCount: Int?,
    val managerName: String?,
    /** Number of files directly owned by this team. */
    val ownFileCount: Int,
    /** Total files owned by this team and all its children. */
    val totalFileCount: Int,
    val ruleCount: Int,
    val children: List<TeamTreeNode>,
)
