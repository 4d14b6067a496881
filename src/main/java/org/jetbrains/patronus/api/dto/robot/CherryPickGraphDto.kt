/*
 * Serializable record holding a robot UUID, an optional current node name and an optional map of
 * named nodes.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class CherryPickGraphDto(
  @Serializable(UuidSerializer::class)
  val robotId: UUID,

  val currentGraphNode: String?,

  val graph: Map<String, CherryPickGraphNodeDto>?,
)
