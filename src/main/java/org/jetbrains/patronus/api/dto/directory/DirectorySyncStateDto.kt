package org.jetbrains.patronus.api.dto.directory

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Directory synchronization state.
 *
 * Serialized with kotlinx.serialization; the nullable last-sync fields carry null when no sync has
 * recorded a value yet.
 */
@Serializable
data class DirectorySyncStateDto(
    /**
     * True if periodic directory synchronization is enabled.
     */
    val enabled: Boolean,

    /**
     * Synchronization interval in minutes.
     */
    val syncIntervalMinutes: Int,

    /**
     * Number of days to retain recent updates.
     */
    val updateRetentionDays: Int,

    /**
     * Minimum number of recent updates to retain.
     */
    val minRetainedUpdatesCount: Int,

    /**
     * Timestamp of the last directory synchronization attempt.
     */
    @Serializable(with = InstantIso8601Serializer::class)
    val lastSyncAt: Instant?,

    /**
     * True if the latest synchronization attempt applied changes, false if it finished as no-op.
     */
    val lastSyncAppliedChanges: Boolean?,

    /**
     * True if a force sync has been requested and not executed yet.
     */
    val forceSyncRequested: Boolean,

    /**
     * Status of the groups synchronization.
     */
    val groupsSyncStatus: DirectoryGroupsSyncStatusDto,

    /**
     * Timestamp of the last groups synchronization attempt.
     */
    @Serializable(with = InstantIso8601Serializer::class)
    val lastGroupsSyncAt: Instant?,

    /**
     * True if the current user can manage synchronization settings.
     */
    val canManageSync: Boolean,

    /**
     * Synchronization errors.
     */
    val syncErrors: List<SyncErrorDto>,
)
