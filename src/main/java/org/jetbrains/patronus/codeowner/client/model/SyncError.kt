/*
 * Records an error message together with the instant at which it occurred.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

data class SyncError(
    val occurredAt: Instant,
    val message: String
)
