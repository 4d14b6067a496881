/*
 * Converts availability DTOs into client model objects: the snapshot maps each user and each user
 * maps each event, keeping list order.
 */
package org.jetbrains.patronus.codeowner.client.mappers

import org.jetbrains.patronus.api.dto.availability.AvailabilityEventDto
import org.jetbrains.patronus.api.dto.availability.AvailabilitySnapshotDto
import org.jetbrains.patronus.api.dto.availability.UserAvailabilityDto
import org.jetbrains.patronus.codeowner.client.model.AvailabilityEvent
import org.jetbrains.patronus.codeowner.client.model.AvailabilityEventSource
import org.jetbrains.patronus.codeowner.client.model.AvailabilitySnapshot
import org.jetbrains.patronus.codeowner.client.model.AvailabilityState
import org.jetbrains.patronus.codeowner.client.model.UserAvailability
import org.jetbrains.patronus.codeowner.client.model.WorkWeek

/**
 * Coverage window and refresh time pass through unchanged; an empty users list gives an empty
 * model list.
 */
internal fun AvailabilitySnapshotDto.toModel(): AvailabilitySnapshot =
    AvailabilitySnapshot(
        coverageFrom = coverageFrom,
        coverageUntilExclusive = coverageUntilExclusive,
        refreshedAt = refreshedAt,
        users = users.map(UserAvailabilityDto::toModel),
    )

/**
 * WorkWeek is matched by constant name, so a DTO value without a same-named model constant makes
 * valueOf throw IllegalArgumentException.
 */
private fun UserAvailabilityDto.toModel(): UserAvailability = UserAvailability(
    userId = userId,
    email = email,
    timeZoneId = timeZoneId,
    workWeek = WorkWeek.valueOf(workWeek.name),
    events = events.map(AvailabilityEventDto::toModel),
)

/**
 * State and source convert by name the same way; end bounds stay exclusive in both local and
 * instant form.
 */
private fun AvailabilityEventDto.toModel(): AvailabilityEvent = AvailabilityEvent(
    startsAt = startsAt,
    endsAtExclusive = endsAtExclusive,
    startsAtInstant = startsAtInstant,
    endsAtExclusiveInstant = endsAtExclusiveInstant,
    state = AvailabilityState.valueOf(state.name),
    reason = reason,
    source = AvailabilityEventSource.valueOf(source.name),
)
