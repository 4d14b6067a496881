package org.jetbrains.patronus.api.dto.error

import kotlinx.serialization.Serializable

/**
 * Common shape of the Google sign-in error bodies; each implementation fixes its own [error].
 */
interface GoogleAuthenticationErrorResponseDto {
    val error: GoogleAuthenticationErrorKindDto
    val description: String?
}

/**
 * Serialized by constant name, so renaming a constant changes the value on the wire.
 */
@Serializable
enum class GoogleAuthenticationErrorKindDto {
    SPACE_USER_NOT_FOUND,
    AUTH_TOKEN_MISSING,
}
