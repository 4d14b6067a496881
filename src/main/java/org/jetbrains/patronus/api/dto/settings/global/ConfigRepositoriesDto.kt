/*
 * Serializable wrapper that carries a list of config repository DTOs in its items field.
 */
package org.jetbrains.patronus.api.dto.settings.global

import kotlinx.serialization.Serializable

@Serializable
data class ConfigRepositoriesDto(
    val items: List<ConfigRepositoryDto>
)
