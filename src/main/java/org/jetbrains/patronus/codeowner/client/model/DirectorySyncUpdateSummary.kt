/*
 * Describes one applied directory sync update: kind, optional rollback target, description and
 * actor, apply time, and counts of users and teams added, removed and updated.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

data class DirectorySyncUpdateSummary(
    val id: DirectorySyncUpdateId,
    val kind: DirectorySyncUpdateKind,
    val rollbackTargetUpdateId: DirectorySyncUpdateId?,
    val description: String?,
    val appliedAt: Instant,
    val actor: DirectorySyncUpdateActor?,
    val usersAddedCount: Int,
    val usersRemovedCount: Int,
    val usersUpdatedCount: Int,
    val teamsAddedCount: Int,
    val teamsRemovedCount: Int,
    val teamsUpdatedCount: Int,
)
