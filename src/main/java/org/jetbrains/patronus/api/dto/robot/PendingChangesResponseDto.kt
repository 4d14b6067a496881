/*
 * Serializable reply pairing a list of git commits with a separately supplied integer count.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.git.GitCommitDto

@Serializable
data class PendingChangesResponseDto(
    val changes: List<GitCommitDto>,
    val totalChanges: Int,
)
