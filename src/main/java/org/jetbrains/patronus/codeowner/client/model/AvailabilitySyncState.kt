/*
 * Sync settings and status: interval minutes, query-period days, nullable last sync instant,
 * request and permission flags, and errors.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

data class AvailabilitySyncState(
    val enabled: Boolean,
    val syncIntervalMinutes: Int,
    val queryPeriodDays: Int,
    val lastSyncAt: Instant?,
    val forceSyncRequested: Boolean,
    val canManageSync: Boolean,
    val syncErrors: List<SyncError>,
)
