/*
 * Ways a robot can push its changes, serialized by constant name.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class PushModeDto {
    DRY_RUN,
    REBASE,
    REBASE_AUTOSQUASH,
    SQUASH_ALL,
    MERGE,
}
