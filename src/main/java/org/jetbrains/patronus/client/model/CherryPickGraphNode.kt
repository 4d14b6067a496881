/*
 * One graph node: its target branch, its robots, and its thenCherryPickInto targets.
 */
package org.jetbrains.patronus.client.model

data class CherryPickGraphNode(
    val targetBranch: String,
    val robots: List<CherryPickGraphNodeRobotInfo>,
    val thenCherryPickInto: List<String>
)
