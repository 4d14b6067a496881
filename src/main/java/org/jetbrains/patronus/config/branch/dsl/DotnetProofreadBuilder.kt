/*
 * Builds a DotnetProofread from two required lateinit properties, which the DSL block assigns
 * before build() runs.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.DotnetProofread

@InRepositoryConfigurationDsl
class DotnetProofreadBuilder {
    lateinit var buildConfigurationId: String
    lateinit var executeOnChanges: List<String>

    fun build(): DotnetProofread {
        return DotnetProofread(
            buildConfigurationId = if (this::buildConfigurationId.isInitialized) {
                buildConfigurationId
            } else {
                error("buildConfigurationId is not set")
            },
            executeOnChanges = if (this::executeOnChanges.isInitialized) {
                executeOnChanges
            } else {
                error("executeOnChanges is not set")
            },
        )
    }
}
