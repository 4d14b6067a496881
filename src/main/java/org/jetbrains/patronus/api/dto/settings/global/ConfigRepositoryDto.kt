/*
 * Holds one required string alias in a data class that kotlinx.serialization can encode and
 * decode.
 */
package org.jetbrains.patronus.api.dto.settings.global

import kotlinx.serialization.Serializable

/**
 * The generated serializer rejects input that lacks alias, because the field has no default.
 */
@Serializable
data class ConfigRepositoryDto(
    val alias: String
)
