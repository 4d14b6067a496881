/*
 * Serializable reviewer roles for group members.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
public enum class ReviewerStateDto {
  NONE,
  REGULAR,
  BACKUP;
  public companion object {
    /**
     * True gives REGULAR, false NONE; never BACKUP.
     */
    public fun fromLegacy(value: Boolean): ReviewerStateDto = if (value) REGULAR else NONE
  }
}
