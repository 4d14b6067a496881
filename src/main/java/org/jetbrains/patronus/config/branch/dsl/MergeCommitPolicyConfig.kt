/*
 * Holds allowedPaths, which defaults to a single "*" entry; validate accepts any value, even an
 * empty list.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class MergeCommitPolicyConfig(init: MergeCommitPolicyConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    var allowedPaths: List<String> = listOf("*")

    init {
        init()
    }

    override fun validate() {

    }
}
