/*
 * Serializable branch record with a required name and an alias that defaults to null when absent.
 */
package org.jetbrains.patronus.api.dto.git

import kotlinx.serialization.Serializable

@Serializable
data class GitBranchDto(
    val name: String,
    val alias: String? = null
)
