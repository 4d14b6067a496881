/*
 * Serializable request carrying one branch name in the field namedBranch.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class RestoreRobotBranchRequestDto (val namedBranch: String)
