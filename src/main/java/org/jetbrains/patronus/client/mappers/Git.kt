/*
 * Converts Git branch and commit DTOs to client models. The branch-list converter sends each item
 * through the single-branch converter and keeps their order.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.git.GitBranchDto
import org.jetbrains.patronus.api.dto.git.GitBranchesDto
import org.jetbrains.patronus.api.dto.git.GitCommitDto
import org.jetbrains.patronus.client.model.GitBranch
import org.jetbrains.patronus.client.model.GitBranches
import org.jetbrains.patronus.client.model.GitCommit

internal fun GitBranchesDto.toModel(): GitBranches {
    return GitBranches(items.map { it.toModel() })
}

internal fun GitBranchDto.toModel(): GitBranch {
    return GitBranch(name, alias)
}

internal fun GitCommitDto.toModel(): GitCommit {
    // Arguments are positional, so their order must match the GitCommit constructor's parameter
    // order.
    return GitCommit(hash, url, subject, author, committer, authorDate, committerDate)
}
