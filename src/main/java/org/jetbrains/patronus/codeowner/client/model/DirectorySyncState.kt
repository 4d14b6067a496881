package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

/**
 * Directory sync configuration and status.
 *
 * @property enabled True when the directory synchronisation feature is active.
 * @property syncIntervalMinutes How often the sync job runs, in minutes.
 * @property updateRetentionDays How long to keep directory sync updates, in days.
 * @property minRetainedUpdatesCount Minimum number of recent directory sync updates to retain, regardless of updateRetentionDays.
 * @property lastSyncAt Timestamp of the most recent successful sync completion, or null if no sync has completed yet.
 * @property lastSyncAppliedChanges Whether the most recent completed sync applied any changes. Null means no successful sync outcome is currently available.
 * @property forceSyncRequested True while a force sync has been requested but has not yet started.
 * @property groupsSyncStatus Status of pending directory group-to-Team mapping rules applied to Teams.
 * @property lastGroupsSyncAt Timestamp when mapping rule application last completed for all Teams, or null if such application has not completed yet.
 * @property canManageSync True when the caller is allowed to update sync config and trigger force sync.
 */
data class DirectorySyncState(
    val enabled: Boolean,
    val syncIntervalMinutes: Int,
    val updateRetentionDays: Int,
    val minRetainedUpdatesCount: Int,
    val lastSyncAt: Instant?,
    val lastSyncAppliedChanges: Boolean?,
    val forceSyncRequested: Boolean,
    val groupsSyncStatus: DirectoryGroupsSyncStatus,
    val lastGroupsSyncAt: Instant?,
    val canManageSync: Boolean,
)
