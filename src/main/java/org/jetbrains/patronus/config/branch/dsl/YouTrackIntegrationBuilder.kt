/*
 * Builds a YouTrackIntegration from the enabled flag, and fails if build runs before enabled is
 * set.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.YouTrackIntegration

open class YouTrackIntegrationBuilder {
    var enabled: Boolean? = null

    fun build(): YouTrackIntegration {
        return YouTrackIntegration(
            enabled = enabled ?: error("enabled is not set"),
        )
    }
}
