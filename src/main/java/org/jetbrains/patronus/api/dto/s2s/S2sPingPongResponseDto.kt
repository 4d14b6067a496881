package org.jetbrains.patronus.api.dto.s2s

import kotlinx.serialization.Serializable

/**
 * The answer to a service-to-service ping: the message the pinged service sends back.
 */
@Serializable
data class S2sPingPongResponseDto(val message: String)
