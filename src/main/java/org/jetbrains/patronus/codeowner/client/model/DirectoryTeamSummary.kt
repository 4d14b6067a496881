/*
 * Summarizes a team: both names, an emptiness flag and an optional parent team id.
 */
package org.jetbrains.patronus.codeowner.client.model

data class DirectoryTeamSummary(
    val id: DirectoryTeamId,
    val name: String,
    val hierarchicalName: String,
    val isEmpty: Boolean,
    val parentId: DirectoryTeamId?,
)
