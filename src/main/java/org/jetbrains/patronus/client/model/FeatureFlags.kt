/*
 * Groups a list of feature flags with the version they belong to.
 */
package org.jetbrains.patronus.client.model

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
data class FeatureFlags(
    val version: FeatureFlagsVersion,
    val flags: List<FeatureFlag>,
)
