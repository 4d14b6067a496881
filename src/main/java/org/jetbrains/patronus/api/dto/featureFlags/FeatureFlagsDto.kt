package org.jetbrains.patronus.api.dto.featureFlags

import kotlinx.serialization.Serializable

/**
 * The flags of one applied version, in the server's order.
 */
@Serializable
data class FeatureFlagsDto(
    val version: FeatureFlagsVersionDto,
    val flags: List<FeatureFlagDto>,
)

/**
 * Name and value are both required keys, since neither has a default.
 */
@Serializable
data class FeatureFlagDto(
    val name: String,
    val value: String,
)
