/*
 * Serializable YouTrack integration switch; fieldsValidation rules may be omitted, defaulting to
 * an empty list.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class YouTrackIntegration(
    val enabled: Boolean,
    val fieldsValidation: List<YouTrackFieldValidationRule> = listOf(),
)
