package org.jetbrains.patronus.api.dto.diagnostics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Who the server sees as the caller; the "type" discriminator uses the same names as PrincipalDto.
 */
@Serializable
sealed interface ApiCallerDto {
    /**
     * Each SerialName is the "type" value on the wire, so changing one breaks decoding of existing
     * payloads.
     */
    @Serializable
    @SerialName("USER")
    data class User(
        val firstName: String,
        val lastName: String,
        val email: String,
        val spaceUsername: String,
        val id: String,
    ) : ApiCallerDto

    /**
     * The class name differs from its wire name "APPLICATION".
     */
    @Serializable
    @SerialName("APPLICATION")
    data class SpaceApplication(
        val name: String,
        val id: String,
    ) : ApiCallerDto

    @Serializable
    @SerialName("INTERNAL_SERVICE")
    data class InternalService(
        val name: String,
        val namespace: String,
        val subject: String,
    ) : ApiCallerDto
}
