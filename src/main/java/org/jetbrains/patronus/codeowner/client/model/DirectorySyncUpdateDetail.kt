/*
 * Bundles one applied directory sync update: its id, kind, the instant it was applied, an actor
 * that may be null, and its diff.
 */
package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

data class DirectorySyncUpdateDetail(
    val id: DirectorySyncUpdateId,
    val kind: DirectorySyncUpdateKind,
    val appliedAt: Instant,
    val actor: DirectorySyncUpdateActor?,
    val diff: DirectorySyncUpdateDiff,
)
