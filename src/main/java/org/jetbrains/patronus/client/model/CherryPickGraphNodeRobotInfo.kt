/*
 * Summarises one robot in a graph node, with kotlinx.datetime instants; finishDateTime is
 * nullable, unlike startDateTime.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

data class CherryPickGraphNodeRobotInfo(
    val id: UUID,
    val name: String,
    val status: RobotStatus,
    val startDateTime: Instant,
    val finishDateTime: Instant?
)
