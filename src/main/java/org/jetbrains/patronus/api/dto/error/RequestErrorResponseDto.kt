/*
 * Serializable error payload pairing an error kind with a description that may be null.
 */
package org.jetbrains.patronus.api.dto.error

import kotlinx.serialization.Serializable

@Serializable
public data class RequestErrorResponseDto(
    val error: PatronusClientErrorKindDto,
    val description: String?,
)
