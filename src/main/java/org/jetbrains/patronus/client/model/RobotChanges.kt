/*
 * Groups a change state, commit count, top commits and optional project links.
 */
package org.jetbrains.patronus.client.model

data class RobotChanges(
    val type: RobotChangesType,
    val commitsNumber: Int,
    val topCommits: List<GitCommit>,
    val spaceLinks: List<RobotChangesSpaceLink> = emptyList(),
)
