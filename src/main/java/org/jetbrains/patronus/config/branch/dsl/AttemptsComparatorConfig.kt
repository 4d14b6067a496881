/*
 * Holds a required failed-tests threshold and a flaky-test filter flag that defaults to true;
 * reading the threshold or calling validate before it is set throws IllegalStateException.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
open class AttemptsComparatorConfig(init: AttemptsComparatorConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  private var _failedTestsThreshold: Int? = null
  var flakyTestsFilterEnabled: Boolean = true
  var failedTestsThreshold: Int
    get() = _failedTestsThreshold ?: throw IllegalStateException("failedTestsThreshold is not set")
    set(value) {
      _failedTestsThreshold = value
    }

  init {
    // The builder block runs after field initializers, so its assignments override the defaults.
    init()
  }

  override fun validate() {
    _failedTestsThreshold ?: throw IllegalStateException("failedTestsThreshold is not set")
  }
}
