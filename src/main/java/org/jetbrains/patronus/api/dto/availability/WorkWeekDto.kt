package org.jetbrains.patronus.api.dto.availability

import kotlinx.serialization.Serializable

/**
 * The user's five working days; serialized by constant name.
 */
@Serializable
enum class WorkWeekDto {
    /**
     * The entry name is the wire value, so renaming an entry breaks existing payloads.
     */
    MONDAY_TO_FRIDAY,
    SUNDAY_TO_THURSDAY,
}
