/*
 * Holds one availability event for a group member: its state, reason and time span, where the end
 * time is exclusive.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.LocalDateTime

data class GroupMemberAvailabilityEvent(
    val state: AvailabilityState,
    val reason: String,
    val startsAt: LocalDateTime,
    val endsAtExclusive: LocalDateTime
)
