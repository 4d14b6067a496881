package org.jetbrains.patronus.client.model

import java.util.UUID

/**
 * url is the robot's page on the server, built by the client.
 */
data class StartedRobot(
    val robotId: UUID,
    val url: String,
)
