/*
 * States of a Space safe-merge run, serialized by constant name.
 */
package org.jetbrains.patronus.api.dto.robot.spaceSafeMerge

import kotlinx.serialization.Serializable

@Serializable
enum class SafeMergeStatusDto {
    RUNNING,
    SUCCESS,
    FAILURE,
    CANCELED,
}
