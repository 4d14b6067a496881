/*
 * Records one restore with its id, branch, state, time, and a restorer that may be null.
 */
package org.jetbrains.patronus.client.model

import java.util.UUID

import kotlinx.datetime.Instant

data class RestoredBranch(
    val id: UUID,
    val branch: RestoredBranchDescriptor,
    val state: RestoredBranchState,
    val restoredAt: Instant,
    val restoredBy: BranchRestoredBy?,
)
