/*
 * Serializable pairing of a Git commit with its selectability and an optional reason text.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.git.GitCommitDto

@Serializable
data class CherryPickCommitDto(
    val commit: GitCommitDto,
    val selectable: Boolean,
    val unselectableReason: String?,
)
