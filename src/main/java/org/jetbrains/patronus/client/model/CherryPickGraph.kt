/*
 * Holds a robot's cherry-pick graph; both currentGraphNode and graph are nullable.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

data class CherryPickGraph(
    val robotId: UUID,
    val currentGraphNode: String?,
    val graph: Map<String, CherryPickGraphNode>?
)
