/*
 * The id and display name of a safe-merge actor.
 */
package org.jetbrains.patronus.api.dto.robot.spaceSafeMerge

import kotlinx.serialization.Serializable

@Serializable
data class SpaceSafeMergeActorDto(
    val id: String,
    val name: String,
)
