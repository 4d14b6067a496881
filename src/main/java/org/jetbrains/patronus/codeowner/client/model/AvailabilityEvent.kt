/*
 * Holds one availability interval as both local date-times and instants, plus its state, reason
 * text and originating source.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime

data class AvailabilityEvent(
    val startsAt: LocalDateTime,
    val endsAtExclusive: LocalDateTime,
    val startsAtInstant: Instant,
    val endsAtExclusiveInstant: Instant,
    val state: AvailabilityState,
    val reason: String,
    val source: AvailabilityEventSource,
)
