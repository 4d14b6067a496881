package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Rules are written under the key `reviewRules`, the key the lenient parser reads.
 */
@Serializable
data class ReviewRulesSettings(
    @SerialName("reviewRules")
    val rules: List<ReviewRule> = emptyList(),
)
