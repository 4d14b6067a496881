/*
 * Serializable enum of three review inheritance modes, plus a mapping from a boolean flag.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
enum class ReviewInheritanceModeDto {
    NONE,
    PARENT_BACKUP_REVIEW,
    PARENT_REVIEW_DELEGATED,
    ;

    companion object {
        /**
         * True gives PARENT_REVIEW_DELEGATED and false gives NONE, so this never yields
         * PARENT_BACKUP_REVIEW.
         */
        fun fromLegacy(value: Boolean) =
            if (value) PARENT_REVIEW_DELEGATED else NONE
    }
}
