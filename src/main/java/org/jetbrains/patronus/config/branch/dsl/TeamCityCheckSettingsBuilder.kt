package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.AttemptsComparator
import org.jetbrains.patronus.config.branch.model.v1.BuildReuseLevel
import org.jetbrains.patronus.config.branch.model.v1.FlakyTestsTeamCityHeuristicSettings
import org.jetbrains.patronus.config.branch.model.v1.MassiveTestFailureDetector
import org.jetbrains.patronus.config.branch.model.v1.MutedBuildProblemIgnoreSettings
import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorSettings
import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckGroupSetting
import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckSettings

/**
 * Collects one TeamCity check; only configurationId is required, every other option has a default
 * or stays null.
 */
@InRepositoryConfigurationDsl
class TeamCityCheckSettingsBuilder {
    lateinit var configurationId: String

    /**
     * Optional build type name.
     */
    var name: String? = null

    /**
     * Include only composite builds in verification
     */
    var requireComposite: Boolean = true

    /**
     * Replicate verifiable build to TeamCity [attempts] times in case of failure
     */
    var attempts: Int = 1

    /**
     * Put retried buildConfig to the top of queue
     */
    var moveRetryToTop: Boolean = true

    /**
     * Run this buildConfig only if files matching [executeOnChanges] patterns are changed.
     * List of patterns interpreted as `include` paths.
     */
    var executeOnChanges: List<String> = listOf("*")

    /**
     * Ignore if all test failures are muted after test run.
     */
    var ignoreTestFailuresMutedAfterTestRun: Boolean = false

    /**
     * Ignore cancellation by TeamCity instead of rebuilding the checks.
     *
     * Enabled by default
     */
    var ignoreCancellationByTeamCity: Boolean = true

    /**
     * Reuse previous successful build instead of rebuilding.
     *
     * Marked successful by default
     */
    var buildReuseLevel: BuildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL

    /**
     * Stays null unless ignoreMutedBuildProblems is called, even with an empty block.
     */
    private var mutedBuildProblemIgnore: MutedBuildProblemIgnoreSettings? = null

    /**
     * Disable forced build reusage.
     */
    fun disableForceBuildReuse() {
        // The three reuse functions only assign buildReuseLevel, so whichever runs last, including
        // a direct assignment, decides the level.
        buildReuseLevel = BuildReuseLevel.NONE
    }

    /**
     * Reuse all suitable previous successful builds.
     */
    fun forceReuseAllSuitableBuilds() {
        buildReuseLevel = BuildReuseLevel.ALL_SUCCESSFUL
    }

    /**
     * Reuse builds explicitly marked successful.
     */
    fun forceReuseBuildsMarkedSuccessful() {
        buildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL
    }

    /**
     * Ignore the build problem about muted tests that nevertheless failed during the build.
     */
    fun ignoreMutedBuildProblems(init: MutedBuildProblemIgnoreSettingsBuilder.() -> Unit = {}) {
        // Each call builds a fresh settings object and replaces any earlier one rather than
        // merging.
        mutedBuildProblemIgnore = MutedBuildProblemIgnoreSettingsBuilder().apply(init).build()
    }

    private var attemptsComparator: AttemptsComparator? = null
    /**
     * Like the other nested blocks here, each call replaces the previous result; omitting the call
     * leaves the setting null.
     */
    fun attemptsComparator(init: AttemptsComparatorBuilder.() -> Unit) {
        attemptsComparator = AttemptsComparatorBuilder().apply(init).build()
    }

    private var targetBranchComparator: TargetBranchComparatorSettings? = null
    fun targetBranchComparator(init: TargetBranchComparatorSettingsBuilder.() -> Unit) {
        // The nested build runs immediately, so a missing required comparator field fails while
        // this block is evaluated, not at the outer build().
        targetBranchComparator = TargetBranchComparatorSettingsBuilder().apply(init).build()
    }

    private var flakyTestsTeamCityHeuristic: FlakyTestsTeamCityHeuristicSettings? = null
    fun flakyTestsTeamCityHeuristic(init: FlakyTestsTeamCityHeuristicSettingsBuilder.() -> Unit) {
        flakyTestsTeamCityHeuristic = FlakyTestsTeamCityHeuristicSettingsBuilder().apply(init).build()
    }

    private var massiveTestFailureDetector: MassiveTestFailureDetector? = null
    fun massiveTestFailureDetector(init: MassiveTestFailureDetectorBuilder.() -> Unit) {
        massiveTestFailureDetector = MassiveTestFailureDetectorBuilder().apply(init).build()
    }

    /**
     * Kept for the builder's lifetime, so repeated limitAttempts blocks apply on top of each
     * other; built even if never configured.
     */
    private val limitAttemptsBuilder = LimitAttemptsBuilder()

    /**
     * Enable attempts limitation
     */
    fun limitAttempts(init: LimitAttemptsBuilder.() -> Unit) {
        limitAttemptsBuilder.init()
    }

    /**
     * Same accumulation as limitAttemptsBuilder: several passParameters blocks add to one builder.
     */
    private val passParamsBuilder = PassParametersBuilder()

    /**
     * Pass parameters from verifiable builds to each verification retry.
     */
    fun passParameters(init: PassParametersBuilder.() -> Unit) {
        passParamsBuilder.init()
    }

    /**
     * TeamCityChecksBuilder compares group ids here to decide which configurationIds may repeat.
     */
    var group: TeamCityCheckGroupSetting? = null

    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION", "KotlinConstantConditions")
    fun build(): TeamCityCheckSettings = TeamCityCheckSettings(
            requireComposite = requireComposite,
            group = group,
            configurationId = check(::configurationId.isInitialized) { "configurationId is not set" }.let { configurationId },
            attempts = attempts,
            moveRetryToTop = moveRetryToTop,
            executeOnChanges = executeOnChanges,
            buildReuseLevel = buildReuseLevel,
            ignoreTestFailuresMutedAfterTestRun = ignoreTestFailuresMutedAfterTestRun,
            mutedBuildProblemIgnore = mutedBuildProblemIgnore,
            attemptsComparator = attemptsComparator,
            ignoreCancellationByTeamCity = ignoreCancellationByTeamCity,
            targetBranchComparator = targetBranchComparator,
            flakyTestsTeamCityHeuristic = flakyTestsTeamCityHeuristic,
            massiveTestFailureDetector = massiveTestFailureDetector,
            limitAttempts = limitAttemptsBuilder.build(),
            passParams = passParamsBuilder.build(),
            name = name,
    )
}
