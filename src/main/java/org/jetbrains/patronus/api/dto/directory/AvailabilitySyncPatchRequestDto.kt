/*
 * Serializable request body whose three fields are all nullable and default to null, so the JSON
 * may omit any of them.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilitySyncPatchRequestDto(
    val enabled: Boolean? = null,
    val syncIntervalMinutes: Int? = null,
    val queryPeriodDays: Int? = null,
)
