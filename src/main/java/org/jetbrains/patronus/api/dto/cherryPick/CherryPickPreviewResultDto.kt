/*
 * Carries a default branch prefix together with the list of cherry-pick preview targets.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

/**
 * Serialized property names match the constructor parameter names.
 */
@Serializable
data class CherryPickPreviewResultDto(
    val defaultBranchPrefix: String,
    val targets: List<CherryPickPreviewTargetDto>,
)
