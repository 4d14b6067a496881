/*
 * Serializable search response carrying group list items, their hierarchy path entries, and a
 * nullable nextCursor string.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupHierarchySearchResponseDto(
  val items: List<GroupListItemDto>,
  val paths: List<GroupHierarchySearchPathDto>,
  val nextCursor: String?,
)
