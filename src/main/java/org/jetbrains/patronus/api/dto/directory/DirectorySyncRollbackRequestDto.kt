/*
 * Serializable rollback request; neither field has a default, so JSON input must supply both.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

@Serializable
data class DirectorySyncRollbackRequestDto(
    val updateId: Long,
    val description: String,
)
