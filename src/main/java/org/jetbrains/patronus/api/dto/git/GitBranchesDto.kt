/*
 * Serializable wrapper that holds a list of branch records under the items field.
 */
package org.jetbrains.patronus.api.dto.git

import kotlinx.serialization.Serializable

@Serializable
data class GitBranchesDto(
    val items: List<GitBranchDto>
)
