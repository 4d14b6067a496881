package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

/**
 * Deserialization fails if next or totalCount is absent or null, since neither is nullable or
 * defaulted.
 */
@Serializable
data class CodeCanvasWarmupListDto(
    val next: String,
    val totalCount: Int,
    val data: List<CodeCanvasWarmupDto>
)
