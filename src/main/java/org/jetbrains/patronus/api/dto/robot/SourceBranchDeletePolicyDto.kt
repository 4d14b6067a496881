/*
 * Serializable enum with three policies for deleting a source branch.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
enum class SourceBranchDeletePolicyDto {
    NEVER,
    ON_SUCCESS_ONLY,
    ALWAYS,
}
