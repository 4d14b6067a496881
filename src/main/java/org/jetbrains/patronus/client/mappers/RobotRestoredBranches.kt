/*
 * Converts the robot branch-restore API responses into client model objects. Each nested DTO maps
 * itself through its own toModel, so a restored-branches response maps every branch, and each
 * branch maps its named branch, its state and an optional principal. Principals go through a
 * dispatcher that picks a BranchRestoredBy variant by DTO subtype.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.robot.PrincipalDto
import org.jetbrains.patronus.api.dto.robot.RestoreRobotBranchResponseDto
import org.jetbrains.patronus.api.dto.robot.RestoredNamedBranchDto
import org.jetbrains.patronus.api.dto.robot.RestoredRobotBranchDto
import org.jetbrains.patronus.api.dto.robot.RestoredRobotBranchesResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotRestoredBranchStateDto
import org.jetbrains.patronus.api.dto.robot.SuggestBranchNameResponseDto
import org.jetbrains.patronus.client.model.BranchRestoredBy
import org.jetbrains.patronus.client.model.RestoreBranchResult
import org.jetbrains.patronus.client.model.RestoredBranch
import org.jetbrains.patronus.client.model.RestoredBranchDescriptor
import org.jetbrains.patronus.client.model.RestoredBranchNameSuggestion
import org.jetbrains.patronus.client.model.RestoredBranchState
import org.jetbrains.patronus.client.model.RestoredBranches

// restore branches
internal fun RestoreRobotBranchResponseDto.toModel() = RestoreBranchResult(restoredBranch.toModel())
/**
 * The DTO's branchName field becomes the model's name.
 */
internal fun RestoredNamedBranchDto.toModel() = RestoredBranchDescriptor(
    name = branchName,
    commitHash = commitHash,
)

// get restored branches
internal fun RestoredRobotBranchesResponseDto.toModel() = RestoredBranches(
    branches = branches.map { it.toModel() },
    totalNumber = branchesNumber,
)

/**
 * A null restoredBy stays null in the model.
 */
internal fun RestoredRobotBranchDto.toModel() = RestoredBranch(
    id = id,
    branch = restoredNamedBranch.toModel(),
    state = restoredBranchState.toModel(),
    restoredAt = restoredAt,
    restoredBy = restoredBy?.toBranchRestoredBy(),
)

/**
 * The when is an expression with no else, so a new DTO constant stops compilation until it is
 * given a mapping.
 */
internal fun RobotRestoredBranchStateDto.toModel(): RestoredBranchState = when (this) {
    RobotRestoredBranchStateDto.RESTORED -> RestoredBranchState.RESTORED
    RobotRestoredBranchStateDto.NOT_FOUND -> RestoredBranchState.NOT_FOUND
    RobotRestoredBranchStateDto.CHANGED -> RestoredBranchState.CHANGED
}

/**
 * In each branch a smart cast makes the call resolve to the subtype's more specific extension
 * below, not back to this one, so it does not recurse.
 */
internal fun PrincipalDto.toBranchRestoredBy(): BranchRestoredBy = when (this) {
    is PrincipalDto.InternalServiceDto -> this.toBranchRestoredBy()
    is PrincipalDto.SpaceApplicationDto -> this.toBranchRestoredBy()
    is PrincipalDto.UserDto -> this.toBranchRestoredBy()
}

internal fun PrincipalDto.InternalServiceDto.toBranchRestoredBy() = BranchRestoredBy.InternalService(id, name, namespace)
/**
 * Only the user variant carries an email.
 */
internal fun PrincipalDto.UserDto.toBranchRestoredBy() = BranchRestoredBy.User(id, name, email)
internal fun PrincipalDto.SpaceApplicationDto.toBranchRestoredBy() = BranchRestoredBy.SpaceApplication(id, name)

// suggest name
internal fun SuggestBranchNameResponseDto.toModel() = RestoredBranchNameSuggestion(name)
