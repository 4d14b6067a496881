package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

/**
 * Limits the attempts of the checks whose configuration id equals [configurationId] or matches
 * [configurationIdRegex]; the DSL sets exactly one of the two.
 */
@Serializable
data class AttemptLimiterEntry(
    val configurationId: String? = null,
    val configurationIdRegex: String? = null,
    val attempts: Int,
    val failFast: Boolean = true,
)
