/*
 * Client-side name and string value of one feature flag.
 */
package org.jetbrains.patronus.client.model

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
data class FeatureFlag(
    val name: String,
    val value: String,
)
