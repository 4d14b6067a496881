/*
 * Holds a failure threshold that must be set and positive, plus countFailedToStart, which defaults
 * to false.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class MassiveBuildFailureDetectorConfig(init: MassiveBuildFailureDetectorConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    private var _threshold: Int? = null
    var threshold: Int
        get() = _threshold ?: error("threshold is not set")
        set(value) {
            _threshold = value
        }
    var countFailedToStart: Boolean = false

    init {
        init()
    }

    override fun validate() {
        // An unset threshold fails here, before the range check; afterwards threshold = 0 or -1
        // still fails the check.
        val threshold = _threshold ?: error("threshold is not set")
        check(threshold > 0) { "threshold must be greater than 0" }
    }
}
