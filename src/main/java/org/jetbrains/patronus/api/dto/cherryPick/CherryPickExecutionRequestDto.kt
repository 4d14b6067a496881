/*
 * Serializable cherry-pick request carrying a source, selected commit hashes, a destination
 * provider and target inputs.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickExecutionRequestDto(
    val source: CherryPickSourceDto,
    val selectedHashes: List<String>,
    val destinationProvider: CherryPickProviderDto,
    val targets: List<CherryPickTargetInputDto>,
)
