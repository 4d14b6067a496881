package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

/**
 * Whether directory group-to-Team mapping rules have been applied to all Teams.
 */
@Serializable
enum class DirectoryGroupsSyncStatusDto {
    /**
     * The entry name is the wire value, and an unknown name fails decoding.
     */
    UP_TO_DATE,
    UPDATE_PENDING,
}
