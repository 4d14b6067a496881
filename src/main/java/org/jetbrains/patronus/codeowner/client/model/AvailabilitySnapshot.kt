/*
 * Per-user availability over a coverage window, stamped with its refresh instant.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

data class AvailabilitySnapshot(
    val coverageFrom: Instant,
    val coverageUntilExclusive: Instant,
    val refreshedAt: Instant,
    val users: List<UserAvailability>,
)
