/*
 * Pairs a repository connection with an optional branch and revision, either of which may be null.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasWarmupVcsState(
    val repositoryConnectionId: CodeCanvasRepositoryConnectionId,
    val branch: String?,
    val revision: String?,
)
