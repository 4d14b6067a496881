/*
 * Response body holding a single suggested branch name.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class SuggestBranchNameResponseDto(
    val name: String,
)
