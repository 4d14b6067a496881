package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable

/**
 * Warmup branch patterns: `+:regex` includes, `-:regex` excludes, no prefix includes.
 */
@Serializable
data class WarmupSettings(
    val branchPatterns: List<String> = emptyList(),
)
