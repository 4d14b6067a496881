/*
 * Serializable snapshot pairing a four-valued status with a nullable limit; build count and
 * observation time default to null when absent.
 */
package org.jetbrains.patronus.api.dto.robotOperations

import kotlinx.serialization.Serializable

@Serializable
data class TeamCityQueueStateDto(
    val status: Status,
    val limit: Int?,
    val queuedBuilds: Int? = null,
    val observedAt: String? = null,
) {
    @Serializable
    enum class Status {
        DISABLED, ALLOWED, LIMITED, UNAVAILABLE
    }
}
