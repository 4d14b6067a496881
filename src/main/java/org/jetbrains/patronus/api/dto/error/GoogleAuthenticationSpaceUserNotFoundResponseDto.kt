/*
 * Serializable error payload that pairs an email and a settings page URL with the fixed
 * SPACE_USER_NOT_FOUND kind; the description is optional.
 */
package org.jetbrains.patronus.api.dto.error

import kotlinx.serialization.Serializable

@Serializable
data class GoogleAuthenticationSpaceUserNotFoundResponseDto(
    val spaceSettingsPageUrl: String,
    val email: String,
    override val description: String? = null
) : GoogleAuthenticationErrorResponseDto {
    override val error = GoogleAuthenticationErrorKindDto.SPACE_USER_NOT_FOUND
}
