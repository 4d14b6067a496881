/*
 * Serializable target branch and branch prefix; both fields lack defaults, so decoding requires
 * them.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickTargetInputDto(
    val targetBranch: String,
    val branchPrefix: String,
)
