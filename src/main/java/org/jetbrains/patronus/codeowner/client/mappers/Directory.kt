/*
 * Converts directory and sync-history DTOs from the API into client model objects, field by field.
 * Raw ids become typed id wrappers, nullable ids stay null, and enums are matched by constant
 * name. The page, detail and summary mappers call the smaller actor, diff and change-item mappers.
 * As a result, a whole response tree converts in one call. Every list keeps its element order.
 */
package org.jetbrains.patronus.codeowner.client.mappers

import org.jetbrains.patronus.api.dto.directory.DirectorySyncStateDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdateActorDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdateDetailDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdateDiffDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdateSummaryDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdatesPageDto
import org.jetbrains.patronus.api.dto.directory.TeamSummaryDto
import org.jetbrains.patronus.api.dto.directory.UserSummaryDto
import org.jetbrains.patronus.codeowner.client.model.DirectoryGroupsSyncStatus
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncState
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateActor
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateDetail
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateDiff
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateId
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateKind
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateSummary
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdatesPage
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamId
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamSummary
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserId
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserSummary

/**
 * Copies the fields unchanged except the ids. id is wrapped in DirectoryUserId. teamId stays null
 * when absent and otherwise becomes a DirectoryTeamId.
 */
public fun UserSummaryDto.toModel(): DirectoryUserSummary = DirectoryUserSummary(
    id = DirectoryUserId(id),
    fullName = fullName,
    email = email,
    profileUrl = profileUrl,
    githubUsername = githubUsername,
    spaceUsername = spaceUsername,
    teamId = teamId?.let(::DirectoryTeamId),
    teamName = teamName,
)

/**
 * id is wrapped in DirectoryTeamId. parentId stays null when absent and otherwise is wrapped the
 * same way.
 */
public fun TeamSummaryDto.toModel(): DirectoryTeamSummary = DirectoryTeamSummary(
    id = DirectoryTeamId(id),
    name = name,
    hierarchicalName = hierarchicalName,
    isEmpty = isEmpty,
    parentId = parentId?.let(::DirectoryTeamId),
)

/**
 * groupsSyncStatus is matched by name through valueOf, which throws IllegalArgumentException if
 * the model enum has no constant of the same name. The DTO enum and the model enum must therefore
 * keep matching constant names. All other fields are copied as they are.
 */
public fun DirectorySyncStateDto.toModel(): DirectorySyncState = DirectorySyncState(
    enabled = enabled,
    syncIntervalMinutes = syncIntervalMinutes,
    updateRetentionDays = updateRetentionDays,
    minRetainedUpdatesCount = minRetainedUpdatesCount,
    lastSyncAt = lastSyncAt,
    lastSyncAppliedChanges = lastSyncAppliedChanges,
    forceSyncRequested = forceSyncRequested,
    groupsSyncStatus = DirectoryGroupsSyncStatus.valueOf(groupsSyncStatus.name),
    lastGroupsSyncAt = lastGroupsSyncAt,
    canManageSync = canManageSync,
)

/**
 * Maps each item in order and passes nextCursor through unchanged, so the next page request uses
 * the server's own cursor.
 */
public fun DirectorySyncUpdatesPageDto.toModel(): DirectorySyncUpdatesPage = DirectorySyncUpdatesPage(
    items = items.map { it.toModel() },
    nextCursor = nextCursor,
)

/**
 * kind is matched by name, like the sync status, and fails the same way on a name the model lacks.
 * A null actor stays null, while diff is always converted.
 */
public fun DirectorySyncUpdateDetailDto.toModel(): DirectorySyncUpdateDetail = DirectorySyncUpdateDetail(
    id = DirectorySyncUpdateId(id),
    kind = DirectorySyncUpdateKind.valueOf(kind.name),
    appliedAt = appliedAt,
    actor = actor?.toModel(),
    diff = diff.toModel(),
)

/**
 * Carries counts rather than the full diff. rollbackTargetUpdateId is wrapped only when present,
 * and kind is matched by name as in the detail mapper.
 */
public fun DirectorySyncUpdateSummaryDto.toModel(): DirectorySyncUpdateSummary = DirectorySyncUpdateSummary(
    id = DirectorySyncUpdateId(id),
    kind = DirectorySyncUpdateKind.valueOf(kind.name),
    rollbackTargetUpdateId = rollbackTargetUpdateId?.let(::DirectorySyncUpdateId),
    description = description,
    appliedAt = appliedAt,
    actor = actor?.toModel(),
    usersAddedCount = usersAddedCount,
    usersRemovedCount = usersRemovedCount,
    usersUpdatedCount = usersUpdatedCount,
    teamsAddedCount = teamsAddedCount,
    teamsRemovedCount = teamsRemovedCount,
    teamsUpdatedCount = teamsUpdatedCount,
)

/**
 * Helper shared by the detail and summary mappers and applied only to a non-null actor.
 */
internal fun DirectorySyncUpdateActorDto.toModel(): DirectorySyncUpdateActor = DirectorySyncUpdateActor(
    fullName = fullName,
    email = email,
)

/**
 * Each of the six lists is mapped element by element in order, so an empty list stays empty.
 */
internal fun DirectorySyncUpdateDiffDto.toModel(): DirectorySyncUpdateDiff = DirectorySyncUpdateDiff(
    usersAdded = usersAdded.map { it.toModel() },
    usersRemoved = usersRemoved.map { it.toModel() },
    usersUpdated = usersUpdated.map { it.toModel() },
    teamsAdded = teamsAdded.map { it.toModel() },
    teamsRemoved = teamsRemoved.map { it.toModel() },
    teamsUpdated = teamsUpdated.map { it.toModel() },
)

/**
 * Copies title, subtitle and details unchanged.
 */
internal fun DirectorySyncUpdateDiffDto.ChangeItemDto.toModel(): DirectorySyncUpdateDiff.ChangeItem = DirectorySyncUpdateDiff.ChangeItem(
    title = title,
    subtitle = subtitle,
    details = details,
)
