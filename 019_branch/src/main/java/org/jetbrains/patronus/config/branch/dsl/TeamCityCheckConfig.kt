package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.BuildReuseLevel

@BranchProtectionConfigDslMarker
open class TeamCityCheckConfig(init: TeamCityCheckConfig.() -> Unit = {}) : BranchProtectionConfigDsl {

    // Required; validate() rejects it when unset or blank.
    lateinit var configurationId: String
    // Null is allowed, but a set value must not be blank.
    var name: String? = null

    var requireComposite: Boolean = true
    var attempts: Int = 1
    var moveRetryToTop: Boolean = true
    open var executeOnChanges: List<String> = listOf("*")
    var ignoreTestFailuresMutedAfterTestRun: Boolean = false
    var ignoreCancellationByTeamCity: Boolean = true
    // Null is a permitted value for this field.
    var ignoreCancellationWithComment: String? = "cancel_for_patronus_restart"

    var optional: Boolean = false
    var optionalCheckTags: List<String> = emptyList()

    // Defaults to MARKED_SUCCESSFUL; the three force/disable methods below are the only way to
    // change it.
    var buildReuseLevel: BuildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL
        private set
    val passParametersConfig: PassParametersConfig = PassParametersConfig()

    var mutedBuildProblemIgnoreConfig: MutedBuildProblemIgnoreConfig? = null
        private set
    var attemptsComparatorConfig: AttemptsComparatorConfig? = null
        private set
    var targetBranchComparatorConfig: TargetBranchComparatorConfig? = null
        private set
    var massiveTestFailureDetectorConfig: MassiveTestFailureDetectorConfig? = null
        private set
    var massiveBuildFailureDetectorConfig: MassiveBuildFailureDetectorConfig? = null
        private set
    // Non-null unlike the other sub-configs: limitAttempts merges into it, and limitAttemptsReset
    // swaps in a fresh instance to clear it.
    var limitAttemptsConfig: LimitAttemptsConfig = LimitAttemptsConfig()
        private set

    init {
        this.init()
    }

    fun disableForceBuildReuse() {
        this.buildReuseLevel = BuildReuseLevel.NONE
    }

    fun forceReuseAllSuitableBuilds() {
        this.buildReuseLevel = BuildReuseLevel.ALL_SUCCESSFUL
    }

    fun forceReuseBuildsMarkedSuccessful() {
        this.buildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL
    }

    fun ignoreMutedBuildProblems(config: MutedBuildProblemIgnoreConfig) {
        mutedBuildProblemIgnoreConfig = config
    }

    fun disableMutedBuildProblemsIgnore() {
        mutedBuildProblemIgnoreConfig = null
    }

    // The default empty block lets ignoreMutedBuildProblems() enable the feature with default
    // settings.
    fun ignoreMutedBuildProblems(init: MutedBuildProblemIgnoreConfig.() -> Unit = {}) =
        ignoreMutedBuildProblems(MutedBuildProblemIgnoreConfig(init))

    fun attemptsComparator(config: AttemptsComparatorConfig) {
        attemptsComparatorConfig = config
    }

    fun attemptsComparator(init: AttemptsComparatorConfig.() -> Unit) =
        attemptsComparator(AttemptsComparatorConfig(init))

    fun disableAttemptsComparator() {
        attemptsComparatorConfig = null
    }

    // Replaces any previous comparator wholesale; unlike limitAttempts and passParameters, these
    // setters do not merge.
    fun targetBranchComparator(config: TargetBranchComparatorConfig) {
        targetBranchComparatorConfig = config
    }

    fun targetBranchComparator(init: TargetBranchComparatorConfig.() -> Unit) =
        targetBranchComparator(TargetBranchComparatorConfig(init))

    fun disableTargetBranchComparator() {
        targetBranchComparatorConfig = null
    }

    fun massiveTestFailureDetector(config: MassiveTestFailureDetectorConfig) {
        massiveTestFailureDetectorConfig = config
    }

    fun massiveTestFailureDetector(init: MassiveTestFailureDetectorConfig.() -> Unit) =
        massiveTestFailureDetector(MassiveTestFailureDetectorConfig(init))

    fun disableMassiveTestFailureDetector() {
        massiveTestFailureDetectorConfig = null
    }

    fun massiveBuildFailureDetector(config: MassiveBuildFailureDetectorConfig) {
        massiveBuildFailureDetectorConfig = config
    }

    fun massiveBuildFailureDetector(init: MassiveBuildFailureDetectorConfig.() -> Unit) =
        massiveBuildFailureDetector(MassiveBuildFailureDetectorConfig(init))

    fun disableMassiveBuildFailureDetector() {
        massiveBuildFailureDetectorConfig = null
    }

    fun limitAttempts(config: LimitAttemptsConfig) {
        limitAttemptsConfig.merge(config)
    }

    fun limitAttempts(init: LimitAttemptsConfig.() -> Unit) =
        limitAttempts((LimitAttemptsConfig(init)))

    fun limitAttemptsReset() {
        limitAttemptsConfig = LimitAttemptsConfig()
    }

    // passParametersConfig is a val, so parameters can only accumulate by merge and are never
    // reset here.
    fun passParameters(config: PassParametersConfig) {
        passParametersConfig.merge(config)
    }

    fun passParameters(init: PassParametersConfig.() -> Unit) =
        passParameters((PassParametersConfig(init)))

    // Nested configs are validated first, so their errors are reported before a missing
    // configurationId.
    override fun validate() {
        mutedBuildProblemIgnoreConfig?.validate()
        attemptsComparatorConfig?.validate()
        targetBranchComparatorConfig?.validate()
        massiveTestFailureDetectorConfig?.validate()
        massiveBuildFailureDetectorConfig?.validate()
        limitAttemptsConfig.validate()
        passParametersConfig.validate()
        // Checked before isNotBlank, because reading an unset lateinit would throw instead of
        // giving this message.
        check(this::configurationId.isInitialized) {
            "configurationId is not set"
        }
        check(configurationId.isNotBlank()) {
            "configurationId cannot be blank"
        }
        // Passes for null, fails only for a non-null blank name.
        check(name?.isBlank() != true) {
            "name cannot be blank"
        }
    }
}
