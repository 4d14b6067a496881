/*
 * Carries availability sync settings, last sync instant, pending forced sync, manage permission
 * and recorded errors as one serializable snapshot.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * The nullable lastSyncAt allows a state with no recorded sync time.
 */
@Serializable
data class AvailabilitySyncStateDto(
    val enabled: Boolean,
    val syncIntervalMinutes: Int,
    val queryPeriodDays: Int,
    val lastSyncAt: Instant?,
    val forceSyncRequested: Boolean,
    val canManageSync: Boolean,
    val syncErrors: List<SyncErrorDto>,
)
