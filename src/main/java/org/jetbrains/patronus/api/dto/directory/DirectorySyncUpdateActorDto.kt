package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

/**
 * The user who applied a directory sync update.
 */
@Serializable
data class DirectorySyncUpdateActorDto(
    val fullName: String,
    val email: String,
)
