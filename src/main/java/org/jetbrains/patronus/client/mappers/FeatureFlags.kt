/*
 * Maps the feature-flags DTO tree into client models. The top-level converter delegates to the
 * version converter and the per-flag converter, and each copies fields one to one by name.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagsDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagsVersionDto
import org.jetbrains.patronus.client.model.FeatureFlag
import org.jetbrains.patronus.client.model.FeatureFlags
import org.jetbrains.patronus.client.model.FeatureFlagsVersion

/**
 * Flags keep the DTO order; duplicates by name are not merged.
 */
internal fun FeatureFlagsDto.toModel(): FeatureFlags {
    // An empty flags list maps to an empty list.
    return FeatureFlags(
        version = version.toModel(),
        flags = flags.map { it.toModel() }
    )
}

/**
 * Copies all six version fields unchanged, including appliedAt, with no parsing or validation.
 */
internal fun FeatureFlagsVersionDto.toModel(): FeatureFlagsVersion {
    return FeatureFlagsVersion(
        id = id,
        sourceName = sourceName,
        sourceRevision = sourceRevision,
        sourceLink = sourceLink,
        description = description,
        appliedAt = appliedAt,
    )
}

/**
 * Name and value pass through as they are.
 */
internal fun FeatureFlagDto.toModel(): FeatureFlag {
    return FeatureFlag(
        name = name,
        value = value
    )
}
