/*
 * Serializable error payload whose kind is always AUTH_TOKEN_MISSING; only the optional
 * description differs between instances.
 */
package org.jetbrains.patronus.api.dto.error

import kotlinx.serialization.Serializable

@Serializable
data class GoogleAuthenticationTokenMissingResponseDto(override val description: String? = null) : GoogleAuthenticationErrorResponseDto {
    override val error = GoogleAuthenticationErrorKindDto.AUTH_TOKEN_MISSING
}
