/*
 * Wraps a list of group id-name items with a nullable cursor string.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupNamesResponseDto(
  val items: List<GroupNameItemDto>,
  val nextCursor: String?
)
