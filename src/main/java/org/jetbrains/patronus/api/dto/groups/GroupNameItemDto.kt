/*
 * Holds one group's id and name for serialization; the UUID is encoded through UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class GroupNameItemDto(
  @Serializable(UuidSerializer::class)
  val id: UUID,
  val name: String
)
