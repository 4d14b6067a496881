/*
 * Subsystems that can report a check problem. CheckProblemDto's subsystem field is encoded through
 * the companion SafeEnumSerializer, which is built from this enum class and its UNKNOWN constant.
 */
package org.jetbrains.patronus.api.dto.robot

import org.jetbrains.patronus.api.annotations.PatronusClientOnlyAPI
import org.jetbrains.patronus.api.dto.SafeEnumSerializer

enum class CheckProblemSubsystemDto {
  MASSIVE_TEST_FAILURE_DETECTOR,
  MASSIVE_BUILD_FAILURE_DETECTOR,

  @PatronusClientOnlyAPI(reason = "This constant is used only on client side to deserialize new severity not known to old client versions")
  UNKNOWN;


  companion object {
    internal object Serializer : SafeEnumSerializer<CheckProblemSubsystemDto>(
      CheckProblemSubsystemDto::class.java,
      CheckProblemSubsystemDto.UNKNOWN
    )
  }
}
