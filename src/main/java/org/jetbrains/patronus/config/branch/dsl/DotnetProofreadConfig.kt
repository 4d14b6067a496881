/*
 * Holds two required settings, assigned in the lambda run at construction; validate throws
 * IllegalStateException if either one was never assigned.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class DotnetProofreadConfig(init: DotnetProofreadConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    lateinit var configurationId: String

    lateinit var executeOnChanges: List<String>

    init {
        init()
    }

    override fun validate() {
        check(::configurationId.isInitialized) { "buildConfigurationId is not set" }
        check(::executeOnChanges.isInitialized) { "executeOnChanges is not set" }
    }
}
