/*
 * Serializable data holder for one availability interval, with its state, reason and source.
 */
package org.jetbrains.patronus.api.dto.availability

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * Each bound is stored both as LocalDateTime and Instant; nothing here checks that the pairs agree
 * or that the start precedes the end.
 */
@Serializable
data class AvailabilityEventDto(
    val startsAt: LocalDateTime,
    val endsAtExclusive: LocalDateTime,
    val startsAtInstant: Instant,
    val endsAtExclusiveInstant: Instant,
    val state: AvailabilityStateDto,
    val reason: String,
    val source: AvailabilityEventSourceDto,
)
