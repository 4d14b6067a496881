/*
 * Serializable data holding one build configuration id string and a list of strings named
 * executeOnChanges.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class DotnetProofread(
    val buildConfigurationId: String,
    val executeOnChanges: List<String>,
)
