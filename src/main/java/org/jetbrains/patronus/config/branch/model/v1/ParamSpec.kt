/*
 * Serializable name and value string pair; neither field has a default, so decoding requires both.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class ParamSpec(
    val name: String,
    val value: String,
)
