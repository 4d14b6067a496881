/*
 * Collects target-branch comparison options through a Kotlin DSL. The constructor runs the
 * caller's block on the new instance, which sets the required values and may add excludes. The
 * required options start unset, and their getters throw until they are assigned. validate checks
 * all four at once, so a config can be confirmed before anything reads it.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorSettings

@BranchProtectionConfigDslMarker
open class TargetBranchComparatorConfig(init: TargetBranchComparatorConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {

    lateinit var mergeBaseLookupRange: Pair<Int, Int>

    private var _filterBuildProblems: Boolean? = null
    private var _filterFailedTests: Boolean? = null
    private var _failedTestsThreshold: Int? = null
    // Defaults to NO_COMPARE and can be changed only through the two methods below.
    var testFailureMessageCompareLevel: TargetBranchComparatorSettings.TestFailureMessageCompareLevel =
        TargetBranchComparatorSettings.TestFailureMessageCompareLevel.NO_COMPARE
        private set

    val excludesConfig = TargetBranchComparatorExcludesConfig()

    // This block must stay below the field initializers, because Kotlin runs initializers and init
    // blocks in source order. If it were moved up, the nullable fields would later reset to null
    // the values the block had set.
    init {
        this.init()
    }

    var filterBuildProblems: Boolean
        get() = _filterBuildProblems ?: error("filterBuildProblems is not set")
        set(value) {
            _filterBuildProblems = value
        }

    var filterFailedTests: Boolean
        get() = _filterFailedTests ?: error("filterFailedTests is not set")
        set(value) {
            _filterFailedTests = value
        }

    var failedTestsThreshold: Int
        get() = _failedTestsThreshold ?: error("failedTestsThreshold is not set")
        set(value) {
            _failedTestsThreshold = value
        }

    fun disableTestMessageCompare() {
        testFailureMessageCompareLevel = TargetBranchComparatorSettings.TestFailureMessageCompareLevel.NO_COMPARE
    }

    fun enableTestMessageCompare() {
        testFailureMessageCompareLevel = TargetBranchComparatorSettings.TestFailureMessageCompareLevel.FULL_MATCH
    }

    // Adds to the existing excludes instead of replacing them, so calling excludes twice keeps the
    // ids and regexes from both calls.
    fun excludes(config: TargetBranchComparatorExcludesConfig) {
        excludesConfig.merge(config)
    }

    fun excludes(init: TargetBranchComparatorExcludesConfig.() -> Unit) =
        excludes(TargetBranchComparatorExcludesConfig(init))

    override fun validate() {
        check(this::mergeBaseLookupRange.isInitialized) {
            "mergeBaseLookupRange is not set"
        }
        checkNotNull(_filterBuildProblems) {
            "filterBuildProblems is not set"
        }
        checkNotNull(_filterFailedTests) {
            "filterFailedTests is not set"
        }
        checkNotNull(_failedTestsThreshold) {
            "failedTestsThreshold is not set"
        }
    }
}
