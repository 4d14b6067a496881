package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

/**
 * The commits of a resolved source, each marked selectable or not.
 */
@Serializable
data class CherryPickSourceCommitsDto(
    val commits: List<CherryPickCommitDto>,
)
