/*
 * Serializable patch request body; every field defaults to null, so JSON input may omit any of
 * them.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

@Serializable
data class DirectorySyncPatchRequestDto(
    val enabled: Boolean? = null,
    val syncIntervalMinutes: Int? = null,
    val updateRetentionDays: Int? = null,
    val minRetainedUpdatesCount: Int? = null,
)
