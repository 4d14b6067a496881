/*
 * Serializable summary of a robot's changes, their state and per-project Space links; a missing
 * spaceLinks key decodes as an empty list.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.api.dto.git.GitCommitDto

/**
 * commitsNumber counts all changes; topCommits holds only the first of them.
 */
@Serializable
data class RobotChangesListDto(
    val type: RobotChangesListTypeDto,
    val commitsNumber: Int,
    val topCommits: List<GitCommitDto>,
    val spaceLinks: List<RobotChangesSpaceLinkDto> = emptyList(),
)

/**
 * State of the change list, serialized by constant name.
 */
@Serializable
enum class RobotChangesListTypeDto {
    NOT_LOADED,
    PENDING,
    DELIVERED,
}

@Serializable
data class RobotChangesSpaceLinkDto(
    val projectName: String,
    val projectKey: String,
    val changesLink: String,
)
