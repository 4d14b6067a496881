/*
 * Carries the data needed to start a safe merge: project, review, repository, starting actor,
 * branch pair, merge options, merge branch and revision.
 */
package org.jetbrains.patronus.api.dto.robot.spaceSafeMerge

import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding fails unless every field is present and
 * non-null.
 */
@Serializable
data class SpaceSafeMergeStartRequestDto(
    val projectKey: String,
    val reviewKey: String,
    val repository: String,
    val startedBy: SpaceSafeMergeActorDto,
    val branchPair: SpaceSafeMergeBranchPairDto,
    val mergeOptions: SpaceSafeMergeOptionsDto,
    val mergeBranchName: String,
    val mergeRevision: String,
)
