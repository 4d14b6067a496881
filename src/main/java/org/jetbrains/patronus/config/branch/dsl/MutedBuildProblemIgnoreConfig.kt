/*
 * Holds two flags, enabled and ignoreCurrentlyMuted, both true unless the construction block
 * changes them; validate imposes no rule.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class MutedBuildProblemIgnoreConfig(init: MutedBuildProblemIgnoreConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    var enabled: Boolean = true
    var ignoreCurrentlyMuted: Boolean = true

    init {
        init()
    }

    override fun validate() {

    }
}
