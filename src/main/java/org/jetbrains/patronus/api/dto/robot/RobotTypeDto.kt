/*
 * Serializable robot kinds, encoded by constant name, so renaming a constant changes the wire
 * format.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class RobotTypeDto {
    WEB_UI,
    SAFE_PUSH,
    SPACE_REVIEW_CHERRY_PICK,
    PATRONUS_CHERRY_PICK,
    SPACE_SAFE_MERGE,
    CUSTOM,
    GITHUB_PR,
}
