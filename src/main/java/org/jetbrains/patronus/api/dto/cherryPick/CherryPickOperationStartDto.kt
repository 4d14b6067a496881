/*
 * Serializable payload pairing a cherry-pick operation's identifier with its current status.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickOperationStartDto(
  val operationId: String,
  val status: CherryPickOperationStatusDto,
)
