package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.ProblematicTestIgnorerSettings
import org.jetbrains.patronus.config.branch.model.v1.ProblematicTestIgnorerSettings.DecayFunctionSetting
import org.jetbrains.patronus.config.branch.model.v1.ProblematicTestIgnorerSettings.FailureHistoryScopeSetting

/**
 * Configuration for the problematic test ignorer feature.
 */
@BranchProtectionConfigDslMarker
public open class ProblematicTestIgnorerConfig(
  init: DslInitializer<ProblematicTestIgnorerConfig> = {}
) : BranchProtectionConfigDsl {
  // Null until the caller assigns it, so a missing setting can be told apart from an explicit
  // false.
  private var _enabled: Boolean? = null

  /**
   * Master switch for the feature.
   *
   * Must be set explicitly to `true` or `false`.
   */
  public var enabled: Boolean
    get() = checkNotNull(_enabled) { "enabled is not set" }
    set(value) {
      // Once set, the getter no longer throws; there is no way back to the unset state.
      _enabled = value
    }

  /** Number of hours of branch history to inspect for failures. */

  public var failureHistoryWindowHours: Int = ProblematicTestIgnorerSettings.DEFAULT_FAILURE_HISTORY_WINDOW_HOURS

  /** Function used to decay failure points over time. */
  public var decayFunction: DecayFunctionSetting = DecayFunctionSetting.EXPONENTIAL

  /** Failure weight threshold above which a test is ignored. */

  public var weightThreshold: Double = ProblematicTestIgnorerSettings.DEFAULT_WEIGHT_THRESHOLD

  /** Threshold on the total number of failed tests. */

  public var failedTestsThreshold: Int = ProblematicTestIgnorerSettings.DEFAULT_FAILED_TESTS_THRESHOLD

  /** Scope used to aggregate historical failures. */
  public var failureHistoryScope: FailureHistoryScopeSetting = FailureHistoryScopeSetting.TARGET_BRANCH

  /** Exclusions for specific builds or tests from participating in the calculation. */

  public val excludesConfig: ProblematicTestIgnorerExcludesConfig = ProblematicTestIgnorerExcludesConfig()

  init {
    // Runs after every property initializer above, so the DSL block sees the defaults and can
    // override them.
    init(this)
  }

  public fun excludes(config: ProblematicTestIgnorerExcludesConfig) {
    // Adds to the existing exclusions instead of replacing them, so repeated excludes blocks
    // accumulate.
    excludesConfig.merge(config)
  }

  public fun excludes(init: DslInitializer<ProblematicTestIgnorerExcludesConfig>) {
    excludes(ProblematicTestIgnorerExcludesConfig(init))
  }

  // Zero or negative window, weight threshold or failed-test threshold is rejected; decay function
  // and scope need no check.
  override fun validate() {
    if (_enabled == null) {
      throw IllegalStateException("enabled is not set")
    }

    if (failureHistoryWindowHours <= 0) {
      throw IllegalStateException("failureHistoryWindowHours must be positive, got $failureHistoryWindowHours")
    }

    if (weightThreshold <= 0.0) {
      throw IllegalStateException("weightThreshold must be positive, got $weightThreshold")
    }

    if (failedTestsThreshold <= 0) {
      throw IllegalStateException("failedTestsThreshold must be positive, got $failedTestsThreshold")
    }

    excludesConfig.validate()
  }
}
