/*
 * Serializable response that nests the restored branch's details under restoredBranch.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class RestoreRobotBranchResponseDto(val restoredBranch: RestoredNamedBranchDto)
