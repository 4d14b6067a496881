/*
 * Holds two serializable boolean flags, each defaulting to true when absent from decoded input.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class MutedBuildProblemIgnoreSettings(
    val enabled: Boolean = true,
    val ignoreCurrentlyMuted: Boolean = true,
)
