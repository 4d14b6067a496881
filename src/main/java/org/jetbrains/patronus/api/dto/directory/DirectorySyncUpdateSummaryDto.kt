/*
 * Serializable summary of one directory sync update: its kind, optional rollback target and
 * description, apply time, optional actor, and added, removed and updated counts for users and
 * teams.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Only actor has a default, so kotlinx.serialization lets input omit it.
 */
@Serializable
data class DirectorySyncUpdateSummaryDto(
    val id: Long,
    val kind: DirectorySyncUpdateKindDto,
    val rollbackTargetUpdateId: Long?,
    val description: String?,
    val appliedAt: Instant,
    val actor: DirectorySyncUpdateActorDto? = null,
    val usersAddedCount: Int,
    val usersRemovedCount: Int,
    val usersUpdatedCount: Int,
    val teamsAddedCount: Int,
    val teamsRemovedCount: Int,
    val teamsUpdatedCount: Int,
)
