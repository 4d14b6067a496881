/*
 * Holds one Git commit's hash, merge flag, message, author and committer identities, both
 * timestamps and changed paths as a kotlinx-serializable value.
 */
package org.jetbrains.patronus.api.dto.reviewApprovals

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Both dates are serialized as ISO-8601 strings through the explicit serializer.
 */
@Serializable
data class GitCommitWithChangedPathsDto(
    val hash: String,
    val isMergeCommit: Boolean,
    val message: String,
    val authorName: String,
    val authorEmail: String,
    val commiterName: String,
    val commiterEmail: String,
    @Serializable(InstantIso8601Serializer::class)
    val authorDate: Instant,
    @Serializable(InstantIso8601Serializer::class)
    val committerDate: Instant,
    val changedPaths: List<String>,
)
