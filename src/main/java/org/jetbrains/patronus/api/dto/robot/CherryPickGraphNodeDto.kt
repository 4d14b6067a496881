/*
 * Serializable graph node holding a target branch, its robot entries and the next cherry-pick
 * targets as strings.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickGraphNodeDto(
  val targetBranch: String,

  val robots: List<CherryPickGraphNodeRobotInfoDto>,

  val thenCherryPickInto: List<String>,
)
