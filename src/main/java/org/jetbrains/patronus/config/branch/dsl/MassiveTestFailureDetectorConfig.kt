/*
 * Holds one test failure threshold set in the construction block; reading it while unset throws,
 * and validate requires a value above zero.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class MassiveTestFailureDetectorConfig(init: MassiveTestFailureDetectorConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    private var _threshold: Int? = null
    var threshold: Int
        get() = _threshold ?: error("threshold is not set")
        set(value) {
            _threshold = value
        }

    init {
        init()
    }

    override fun validate() {
        val threshold = _threshold ?: error("threshold is not set")
        // For example, threshold = 1 passes and 0 fails.
        check(threshold > 0) { "threshold must be greater than 0" }
    }

}
