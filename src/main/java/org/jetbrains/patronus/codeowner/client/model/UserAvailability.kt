/*
 * Describes one user's availability: id, optional email, time zone id, work week and events.
 */
package org.jetbrains.patronus.codeowner.client.model

import java.util.UUID

data class UserAvailability(
    val userId: UUID,
    val email: String?,
    val timeZoneId: String,
    val workWeek: WorkWeek,
    val events: List<AvailabilityEvent>
)
