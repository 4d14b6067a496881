/*
 * Serializable request for a cherry-pick preview, carrying the source, selected hashes,
 * destination provider and target inputs.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickPreviewRequestDto(
  val source: CherryPickSourceDto,
  val selectedHashes: List<String>,
  val destinationProvider: CherryPickProviderDto,
  val targets: List<CherryPickPreviewTargetInputDto>,
)
