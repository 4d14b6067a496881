package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

/**
 * The caller as a directory user; null when the caller has no directory entry.
 */
@Serializable
data class CurrentUserResponseDto(
    val user: UserSummaryDto?,
)
