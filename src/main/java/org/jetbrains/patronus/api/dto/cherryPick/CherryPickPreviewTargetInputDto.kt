/*
 * Serializable input carrying a required target branch and a branch prefix that may be null.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
public data class CherryPickPreviewTargetInputDto(
    val targetBranch: String,
    val branchPrefix: String?,
)
