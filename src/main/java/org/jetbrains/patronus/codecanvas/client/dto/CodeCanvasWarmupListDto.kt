package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

/**
 * A null or absent next marks the last page; deserialization fails if totalCount is absent.
 */
@Serializable
data class CodeCanvasWarmupListDto(
    val next: String? = null,
    val totalCount: Int,
    val data: List<CodeCanvasWarmupDto>
)
