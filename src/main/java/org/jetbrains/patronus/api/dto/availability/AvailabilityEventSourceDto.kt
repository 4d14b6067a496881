package org.jetbrains.patronus.api.dto.availability

import kotlinx.serialization.Serializable

/**
 * Kind of calendar entry an availability event comes from; serialized by constant name.
 */
@Serializable
enum class AvailabilityEventSourceDto {
    /**
     * No fallback entry is defined, so a name outside these entries fails decoding.
     */
    ABSENCE,
    PUBLIC_HOLIDAY,
    COMPANY_CLOSURE,
    SCHEDULED_NON_WORKING,
}
