package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

/**
 * A build configuration left out of the problematic-test-ignorer strategy, by id or by id pattern.
 */
@Serializable
data class ProblematicTestIgnorerExcludeEntry(
    val configurationId: String? = null,
    val configurationIdRegex: String? = null,
)
