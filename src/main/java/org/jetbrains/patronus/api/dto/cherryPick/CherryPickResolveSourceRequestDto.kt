/*
 * Serializable request that wraps exactly one required cherry-pick source input.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
public data class CherryPickResolveSourceRequestDto(
    val source: CherryPickSourceInputDto,
)
