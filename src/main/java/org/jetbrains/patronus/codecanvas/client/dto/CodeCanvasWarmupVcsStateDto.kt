package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

/**
 * Code Canvas VCS state
 */
@Serializable
data class CodeCanvasWarmupVcsStateDto(
    val repoConnectionId: String,
    val branch: String?,
    val revision: String?
)
