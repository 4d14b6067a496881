/*
 * Serializable pair of a provider and string key, compared by value as a data class.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickReviewIdDto(
    val provider: CherryPickProviderDto,
    val key: String,
)
