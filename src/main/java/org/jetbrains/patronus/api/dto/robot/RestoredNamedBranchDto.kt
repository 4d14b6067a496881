/*
 * Serializable branch result holding its name and a commit hash that may be null.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class RestoredNamedBranchDto (val branchName: String, val commitHash: String?)
