/*
 * Describes a principal as one sealed serializable type with three variants sharing an id;
 * kotlinx.serialization writes each variant's serial name as the class discriminator.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface PrincipalDto {
    val id: String

    @Serializable
    @SerialName("USER")
    data class UserDto(
        override val id: String,
        val name: String,
        val email: String,
    ) : PrincipalDto

    @Serializable
    @SerialName("INTERNAL_SERVICE")
    data class InternalServiceDto(
        override val id: String,
        val name: String,
        val namespace: String,
    ) : PrincipalDto

    /**
     * Unlike the other variants, holds nothing beyond id and name.
     */
    @Serializable
    @SerialName("APPLICATION")
    data class SpaceApplicationDto(
        override val id: String,
        val name: String,
    ) : PrincipalDto
}
