/*
 * Serializable enumeration of the two states a cherry-pick operation can report.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
enum class CherryPickOperationStatusDto {
  STARTED,
  FINISHED,
}
