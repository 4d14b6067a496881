/*
 * Holds the settings for one TeamCity check as an immutable kotlinx-serializable data class. Only
 * configurationId has no default, so serialized input must supply it. Every other property falls
 * back to its default when its key is absent, and the nested settings objects stay null unless
 * given.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

/**
 * When keys are missing, decoding uses the declared defaults: attempts is 1, executeOnChanges is a
 * single "*" entry, and ignoreCancellationWithComment is a non-null string that input can set to
 * null.
 */
@Serializable
data class TeamCityCheckSettings(
    val configurationId: String,

    val requireComposite: Boolean = true,

    val group: TeamCityCheckGroupSetting? = null,

    val attempts: Int = 1,
    val moveRetryToTop: Boolean = true,
    val executeOnChanges: List<String> = listOf("*"),
    val buildReuseLevel: BuildReuseLevel = BuildReuseLevel.MARKED_SUCCESSFUL,

    val ignoreTestFailuresMutedAfterTestRun: Boolean = false,
    val mutedBuildProblemIgnore: MutedBuildProblemIgnoreSettings? = null,

    val attemptsComparator: AttemptsComparator? = null,

    val optional: Boolean = false,
    val optionalCheckTags: List<String> = emptyList(),
    val ignoreCancellationByTeamCity: Boolean = true,
    val ignoreCancellationWithComment: String? = "cancel_for_patronus_restart",
    val targetBranchComparator: TargetBranchComparatorSettings? = null,
    val flakyTestsTeamCityHeuristic: FlakyTestsTeamCityHeuristicSettings? = null,
    val problematicTestIgnorer: ProblematicTestIgnorerSettings? = null,
    val massiveTestFailureDetector: MassiveTestFailureDetector? = null,
    val massiveBuildFailureDetector: MassiveBuildFailureDetector? = null,

    val limitAttempts: List<AttemptLimiterEntry> = emptyList(),
    val passParams: List<ParamSpec> = emptyList(),
    val name: String? = null,
)
