/*
 * Serializable description of one build problem, with an ignore flag and a nullable reason.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class BuildProblemDto(
    val details: String,
    val type: String,
    val isIgnoredProblem: Boolean,
    val ignoreReason: String?,
    val problemId: String,
)
