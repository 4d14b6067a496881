/*
 * Severity levels for a check problem, encoded through a companion SafeEnumSerializer that is
 * given this enum class and UNKNOWN.
 */
package org.jetbrains.patronus.api.dto.robot

import org.jetbrains.patronus.api.annotations.PatronusClientOnlyAPI
import org.jetbrains.patronus.api.dto.SafeEnumSerializer

enum class CheckProblemSeverityDto {
  ERROR,

  @PatronusClientOnlyAPI(reason = "This constant is used only on client side to deserialize new severity not known to old client versions")
  UNKNOWN;


  companion object {
    /**
     * This serializer is internal, so only code in the same module, such as CheckProblemDto's
     * field annotation, can refer to it.
     */
    internal object Serializer : SafeEnumSerializer<CheckProblemSeverityDto>(
      CheckProblemSeverityDto::class.java,
      CheckProblemSeverityDto.UNKNOWN
    )
  }
}
