/*
 * Serializable request that wraps a list of robot entries for an updates query.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class GetUpdatesRequestDto(
  val robots: List<GetUpdatesRequestEntryDto>,
)
