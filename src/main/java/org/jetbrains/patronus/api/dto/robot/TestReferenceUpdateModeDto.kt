/*
 * Serializable test reference update modes, encoded by their constant names.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class TestReferenceUpdateModeDto {
    INHERIT_PUSH_MODE, NO_UPDATE
}
