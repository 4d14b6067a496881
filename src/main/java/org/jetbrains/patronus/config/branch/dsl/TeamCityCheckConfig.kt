package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.BuildReuseLevel

/**
 * Sub-configs set through a config object are stored by reference, while limitAttempts and
 * passParameters copy entries into the instance already held here.
 */
@BranchProtectionConfigDslMarker
public open class TeamCityCheckConfig(
  init: DslInitializer<TeamCityCheckConfig> = {}
) : BranchProtectionConfigDsl {

  /**
   * TeamCity build type ID that triggers this check.
   */
  public lateinit var configurationId: String

  /**
   * Optional custom name for the check.
   */
  public var name: String? = null

  /**
   * Group of the check, set by [TeamCityChecksGroupWrapper].
   */
  public var group: TeamCityCheckGroupConfig? = null

  /**
   * Indicates whether the check requires an entire buildChain or whether a single buildType is sufficient.
   */
  public var requireComposite: Boolean = true

  /**
   * Number of attempts for the check.
   */
  public var attempts: Int = 1

  /**
   * Whether to move problem-propagating retry to the top of TeamCity queue.
   */
  public var moveRetryToTop: Boolean = true

  /**
   * File path patterns that trigger this check to be executed.
   * Default: ["*"] (matches any files)
   */
  public open var executeOnChanges: List<String> = listOf("*")

  /**
   * Whether to ignore test failures if there were tests in this build type that were muted after the test run.
   */
  public var ignoreTestFailuresMutedAfterTestRun: Boolean = false

  /**
   * Whether to ignore build cancellations made by TeamCity system.
   */
  public var ignoreCancellationByTeamCity: Boolean = true

  /**
   * If a cancellation comment from TeamCity equals to this specified value, treat cancellation as non-relevant
   */
  public var ignoreCancellationWithComment: String? = "cancel_for_patronus_restart"

  /**
   * Whether this check is optional.
   */
  public var optional: Boolean = false

  /**
   * Tags to add to status check if it's optional
   */
  public var optionalCheckTags: List<String> = emptyList()

  /**
   * Specifies how force-enabled build reuse should behave.
   */
  public var buildReuseLevel: BuildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL
    // Changed only through the three reuse functions below, which keeps the value to one of these
    // named levels.
    private set

  /** Disables forced build reuse. */
  public fun disableForceBuildReuse() {
    buildReuseLevel = BuildReuseLevel.NONE
  }

  public fun forceReuseAllSuitableBuilds() {
    buildReuseLevel = BuildReuseLevel.ALL_SUCCESSFUL
  }

  public fun forceReuseBuildsMarkedSuccessful() {
    buildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL
  }

  /**
   * Configures parameters to be passed from the Patronus build to this child check.
   */
  public val passParametersConfig: PassParametersConfig = PassParametersConfig()

  /**
   * Configuration for ignoring build problems related to muted tests.
   */

  public var mutedBuildProblemIgnoreConfig: MutedBuildProblemIgnoreConfig? = null
    // Null means the feature is off; the setter is private so the DSL functions below are the only
    // way to switch it.
    private set

  public fun ignoreMutedBuildProblems(config: MutedBuildProblemIgnoreConfig) {
    // Replaces any earlier config wholesale; unlike limitAttempts, nothing is merged.
    mutedBuildProblemIgnoreConfig = config
  }

  public fun disableMutedBuildProblemsIgnore() {
    mutedBuildProblemIgnoreConfig = null
  }

  // Defaults to an empty block, so a bare ignoreMutedBuildProblems() turns the feature on with
  // default settings.
  public fun ignoreMutedBuildProblems(init: DslInitializer<MutedBuildProblemIgnoreConfig> = {}) {
    ignoreMutedBuildProblems(MutedBuildProblemIgnoreConfig(init))
  }

  /**
   * Configuration for comparing build attempts.
   */

  public var attemptsComparatorConfig: AttemptsComparatorConfig? = null
    private set

  public fun attemptsComparator(config: AttemptsComparatorConfig) {
    attemptsComparatorConfig = config
  }

  public fun attemptsComparator(init: DslInitializer<AttemptsComparatorConfig>) {
    attemptsComparator(AttemptsComparatorConfig(init))
  }

  public fun disableAttemptsComparator() {
    attemptsComparatorConfig = null
  }

  /** Configuration for comparing against the target branch. */

  public var targetBranchComparatorConfig: TargetBranchComparatorConfig? = null
    private set

  public fun targetBranchComparator(config: TargetBranchComparatorConfig) {
    targetBranchComparatorConfig = config
  }

  public fun targetBranchComparator(init: DslInitializer<TargetBranchComparatorConfig>) {
    targetBranchComparator(TargetBranchComparatorConfig(init))
  }

  public fun disableTargetBranchComparator() {
    targetBranchComparatorConfig = null
  }

  /**
   * Configuration for ignoring problematic tests.
   */

  public var problematicTestIgnorerConfig: ProblematicTestIgnorerConfig? = null
    private set

  public fun problematicTestIgnorer(config: ProblematicTestIgnorerConfig) {
    problematicTestIgnorerConfig = config
  }

  public fun problematicTestIgnorer(init: DslInitializer<ProblematicTestIgnorerConfig>) {
    problematicTestIgnorer(ProblematicTestIgnorerConfig(init))
  }

  public fun disableProblematicTestIgnorer() {
    problematicTestIgnorerConfig = null
  }

  /**
   * Configuration for detecting and handling massive test failures.
   */

  public var massiveTestFailureDetectorConfig: MassiveTestFailureDetectorConfig? = null
    private set

  public fun massiveTestFailureDetector(config: MassiveTestFailureDetectorConfig) {
    massiveTestFailureDetectorConfig = config
  }

  public fun massiveTestFailureDetector(init: DslInitializer<MassiveTestFailureDetectorConfig>) {
    massiveTestFailureDetector(MassiveTestFailureDetectorConfig(init))
  }

  public fun disableMassiveTestFailureDetector() {
    massiveTestFailureDetectorConfig = null
  }

  /**
   * Configuration for detecting and handling massive build failures.
   */

  public var massiveBuildFailureDetectorConfig: MassiveBuildFailureDetectorConfig? = null
    private set

  public fun massiveBuildFailureDetector(config: MassiveBuildFailureDetectorConfig) {
    massiveBuildFailureDetectorConfig = config
  }

  public fun massiveBuildFailureDetector(init: DslInitializer<MassiveBuildFailureDetectorConfig>) {
    massiveBuildFailureDetector(MassiveBuildFailureDetectorConfig(init))
  }

  public fun disableMassiveBuildFailureDetector() {
    massiveBuildFailureDetectorConfig = null
  }

  /** Limits the number of build attempts Patronus may trigger. */
  public var limitAttemptsConfig: LimitAttemptsConfig = LimitAttemptsConfig()
    private set

  public fun limitAttempts(config: LimitAttemptsConfig) {
    // Merges into the current limits, so several limitAttempts calls combine; use
    // limitAttemptsReset to start over.
    limitAttemptsConfig.merge(config)
  }

  public fun limitAttempts(init: DslInitializer<LimitAttemptsConfig>) {
    limitAttempts(LimitAttemptsConfig(init))
  }

  public fun limitAttemptsReset() {
    // Swaps in a fresh instance, dropping everything merged so far; the setter is private, so only
    // this and the declaration assign it.
    limitAttemptsConfig = LimitAttemptsConfig()
  }

  public fun passParameters(config: PassParametersConfig) {
    // Merges rather than replaces, because passParametersConfig is a val and cannot be reassigned.
    passParametersConfig.merge(config)
  }

  public fun passParameters(init: DslInitializer<PassParametersConfig>) {
    passParameters(PassParametersConfig(init))
  }

  init {
    // Placed last so every property above, including lateinit configurationId, is declared and
    // defaulted before the user block runs.
    init(this)
  }

  // Nested configs are checked first, so an error in a sub-config is reported before a missing
  // configurationId.
  override fun validate() {
    mutedBuildProblemIgnoreConfig?.validate()
    attemptsComparatorConfig?.validate()
    targetBranchComparatorConfig?.validate()
    problematicTestIgnorerConfig?.validate()
    massiveTestFailureDetectorConfig?.validate()
    massiveBuildFailureDetectorConfig?.validate()
    limitAttemptsConfig.validate()
    passParametersConfig.validate()

    // Reading an uninitialized lateinit property would throw UninitializedPropertyAccessException,
    // so it is checked through the property reference first.
    if (!this::configurationId.isInitialized) {
      throw IllegalStateException("configurationId is not set")
    }
    if (configurationId.isBlank()) {
      throw IllegalStateException("configurationId cannot be blank")
    }
    // Null name is allowed, but a set name made only of whitespace is rejected.
    if (name?.isBlank() == true) {
      throw IllegalStateException("name cannot be blank")
    }
  }
}
