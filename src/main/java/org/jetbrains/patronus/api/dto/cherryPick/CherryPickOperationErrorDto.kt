/*
 * Serializable cherry-pick operation error: a code string plus its details text.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickOperationErrorDto(
    val code: String,
    val details: String,
)
