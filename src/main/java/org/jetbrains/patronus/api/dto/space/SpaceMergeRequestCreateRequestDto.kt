/*
 * Serializable merge-request creation payload; none of the four fields has a default, so each must
 * be present when decoding.
 */
package org.jetbrains.patronus.api.dto.space

import kotlinx.serialization.Serializable

@Serializable
public data class SpaceMergeRequestCreateRequestDto(
    val projectKey: String,
    val repositoryName: String,
    val sourceBranch: String,
    val targetBranch: String,
)
