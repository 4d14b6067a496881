/*
 * Builds MutedBuildProblemIgnoreSettings; both flags default to true, so an empty block yields
 * settings with enabled and ignoreCurrentlyMuted both on.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.MutedBuildProblemIgnoreSettings

@InRepositoryConfigurationDsl
class MutedBuildProblemIgnoreSettingsBuilder {
    var enabled: Boolean = true
    var ignoreCurrentlyMuted: Boolean = true

    fun build(): MutedBuildProblemIgnoreSettings {
        return MutedBuildProblemIgnoreSettings(
            enabled = enabled,
            ignoreCurrentlyMuted = ignoreCurrentlyMuted
        )
    }
}
