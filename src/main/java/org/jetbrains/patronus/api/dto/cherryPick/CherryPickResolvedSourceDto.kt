/*
 * Holds a resolved cherry-pick source as one serializable record: its review details, branches,
 * commits, Space destination and the destination providers it can use.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.git.GitCommitDto

/**
 * Only warnings has a default, so with default kotlinx settings it alone may be left out of input
 * and then decodes to an empty list.
 */
@Serializable
data class CherryPickResolvedSourceDto(
    val source: CherryPickSourceDto,
    val title: String,
    val url: String?,
    val reviewState: String?,
    val sourceBranch: String?,
    val baseBranch: String?,
    val repositoryAlias: String,
    val commits: CherryPickSourceCommitsDto,
    val latestCommit: GitCommitDto?,
    val spaceDestination: CherryPickSpaceDestinationDto,
    val availableDestinationProviders: List<CherryPickProviderDto>,
    val githubHeadDiffersFromSpace: Boolean,
    val originReview: CherryPickReviewIdDto?,
    val warnings: List<String> = emptyList(),
)
