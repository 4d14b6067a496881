package org.jetbrains.patronus.api.dto.directory

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Serialized with kotlinx.serialization; the nullable last-sync fields carry null when no sync has
 * recorded a value yet.
 */
@Serializable
data class DirectorySyncStateDto(
    val enabled: Boolean,
    val syncIntervalMinutes: Int,
    val updateRetentionDays: Int,
    val minRetainedUpdatesCount: Int,
    val lastSyncAt: Instant?,
    val lastSyncAppliedChanges: Boolean?,
    val forceSyncRequested: Boolean,
    val groupsSyncStatus: DirectoryGroupsSyncStatusDto,
    val lastGroupsSyncAt: Instant?,
    val canManageSync: Boolean,
)
