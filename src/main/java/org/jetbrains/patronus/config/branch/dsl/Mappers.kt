/*
 * Turns the branch-protection DSL config objects into the v1 settings model. Every converter calls
 * validate() on its receiver before it builds anything, and it calls the converters of any nested
 * configs along the way, so each level is checked in turn as the tree is walked from the top.
 * Optional sections map to null when they are absent. Lists that are built up from several sources
 * are sorted, so the model's order does not depend on the order in which the config declared its
 * entries.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.AttemptLimiterEntry
import org.jetbrains.patronus.config.branch.model.v1.AttemptsComparator
import org.jetbrains.patronus.config.branch.model.v1.BranchProtectionSettings
import org.jetbrains.patronus.config.branch.model.v1.CommitMessageFormat
import org.jetbrains.patronus.config.branch.model.v1.CommitMessageFormatRule
import org.jetbrains.patronus.config.branch.model.v1.CommitMessageFormatSeverityRule
import org.jetbrains.patronus.config.branch.model.v1.DotnetProofread
import org.jetbrains.patronus.config.branch.model.v1.MassiveBuildFailureDetector
import org.jetbrains.patronus.config.branch.model.v1.MassiveTestFailureDetector
import org.jetbrains.patronus.config.branch.model.v1.MergeCommitPolicy
import org.jetbrains.patronus.config.branch.model.v1.MutedBuildProblemIgnoreSettings
import org.jetbrains.patronus.config.branch.model.v1.ParamSpec
import org.jetbrains.patronus.config.branch.model.v1.ProblematicTestIgnorerExcludeEntry
import org.jetbrains.patronus.config.branch.model.v1.ProblematicTestIgnorerSettings
import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorExcludeEntry
import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorSettings
import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckGroupSetting
import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckSettings
import org.jetbrains.patronus.config.branch.model.v1.YouTrackFieldValidationRule
import org.jetbrains.patronus.config.branch.model.v1.YouTrackIntegration

/**
 * Entry point for a whole branch config. It validates the root first, then converts each section.
 * The result is stamped with CURRENT_VERSION, so the version always comes from the model class and
 * never from the config. The .NET proofread, YouTrack and commit-message sections stay null when
 * they are not configured.
 */
fun BranchProtectionConfig.toModel(): BranchProtectionSettings {
    validate()
    val teamCityChecksSettings = teamCityChecksConfig.toModel()
    val mergeCommitPolicySettings = mergeCommitPolicyConfig.toModel()
    val dotnetProofreadSettings = dotnetProofreadConfig?.toModel()
    val youTrackIntegrationSettings = youTrackIntegrationConfig?.toModel()
    return BranchProtectionSettings(
        BranchProtectionSettings.CURRENT_VERSION,
        teamCityChecksSettings,
        mergeCommitPolicySettings,
        dotnetProofreadSettings,
        youTrackIntegrationSettings,
        commitMessageFormatConfig?.toModel()
    )
}

fun CommitMessageFormatConfig.toModel(): CommitMessageFormat {
    this.validate()
    val allowedFormats = rules.map { it.toModel() }
    val deniedFormats = negativeRules.map { it.toModel() }
    // The local val shadows the property of the same name. A null, empty or whitespace-only link
    // such as "  " becomes null, so the model never holds a blank string here; hintMessage below
    // follows the same rule.
    val documentationLink = documentationLink.takeIf {it.isNullOrBlank().not()}
    val hintMessage = hintMessage.takeIf {it.isNullOrBlank().not()}
    // Each element of severityRules.entries goes through
    // CommitMessageFormatSeverityRuleConfig.toModel, and the list keeps the order in which the
    // rules were declared.
    val severityRules = severityRules.entries.map { it.toModel() }
    return CommitMessageFormat(
        allowedFormats,
        deniedFormats,
        documentationLink = documentationLink,
        hintMessage = hintMessage,
        severityDefault = severityDefault,
        severityRules = severityRules
    )
}

fun CommitMessageFormatRuleConfig.toModel(): CommitMessageFormatRule {
    this.validate()
    return CommitMessageFormatRule(regex)
}

fun CommitMessageFormatSeverityRuleConfig.toModel(): CommitMessageFormatSeverityRule {
    this.validate()
    return CommitMessageFormatSeverityRule(paths, severity)
}

fun TeamCityChecksConfig.toModel(): List<TeamCityCheckSettings> {
    validate()
    // Ungrouped checks get a null group, and grouped checks are flattened in by the group
    // converter. The concatenation order does not matter, because the combined list is sorted
    // again before it is returned.
    val teamCityChecksWithoutGroup = checks.map { it.toModel() }
    val teamCityChecksWithGroup = checkGroups.flatMap { it.toModel() }
    val teamCityChecks = teamCityChecksWithoutGroup + teamCityChecksWithGroup
    return teamCityChecks.sortByIdNameAndGroup()
}

fun TeamCityChecksGroupConfig.toModel(): List<TeamCityCheckSettings> {
    validate()
    // Primary checks share a group marked isFallback = false. The fallback check gets a copy of it
    // with isFallback = true. Because false sorts before true, the fallback lands after the
    // primaries of the same group.
    val group = TeamCityCheckGroupSetting(this.groupId, false)
    val standardChecks = primaryChecks.map { check -> check.toModel(group) }
    val fallbackCheck = fallbackCheck.toModel(group.copy(isFallback = true))
    val teamCityChecksWithGroup = standardChecks + fallbackCheck
    return teamCityChecksWithGroup.sortByIdNameAndGroup()
}

/**
 * The group defaults to null, which is how ungrouped checks are told apart from grouped ones.
 * flakyTestsTeamCityHeuristic is always set to null here and is never read from the config.
 */
fun TeamCityCheckConfig.toModel(group: TeamCityCheckGroupSetting? = null): TeamCityCheckSettings {
    this.validate()
    return TeamCityCheckSettings(
        configurationId = this.configurationId,
        requireComposite = this.requireComposite,
        group = group,
        attempts = this.attempts,
        moveRetryToTop = this.moveRetryToTop,
        executeOnChanges = this.executeOnChanges,
        buildReuseLevel = buildReuseLevel,
        ignoreTestFailuresMutedAfterTestRun = this.ignoreTestFailuresMutedAfterTestRun,
        mutedBuildProblemIgnore = this.mutedBuildProblemIgnoreConfig?.toModel(),
        attemptsComparator = this.attemptsComparatorConfig?.toModel(),
        optional = optional,
        optionalCheckTags = optionalCheckTags,
        ignoreCancellationByTeamCity = ignoreCancellationByTeamCity,
        ignoreCancellationWithComment = ignoreCancellationWithComment,
        targetBranchComparator = targetBranchComparatorConfig?.toModel(),
        flakyTestsTeamCityHeuristic = null,
        problematicTestIgnorer = problematicTestIgnorerConfig?.toModel(),
        massiveTestFailureDetector = massiveTestFailureDetectorConfig?.toModel(),
        massiveBuildFailureDetector = massiveBuildFailureDetectorConfig?.toModel(),
        limitAttempts = limitAttemptsConfig.toModel(),
        passParams = this.passParametersConfig.toModel(),
        name = this.name
    )
}

fun MutedBuildProblemIgnoreConfig.toModel(): MutedBuildProblemIgnoreSettings {
    validate()
    return MutedBuildProblemIgnoreSettings(enabled, ignoreCurrentlyMuted)
}

fun AttemptsComparatorConfig.toModel(): AttemptsComparator {
    validate()
    return AttemptsComparator(flakyTestsFilterEnabled, failedTestsThreshold)
}

fun TargetBranchComparatorConfig.toModel(): TargetBranchComparatorSettings {
    validate()
    // The excludes come back already sorted by ID or regex pattern.
    val excludes = excludesConfig.toModel()
    return TargetBranchComparatorSettings(
        filterBuildProblems = filterBuildProblems,
        filterFailedTests = filterFailedTests,
        failedTestsThreshold = failedTestsThreshold,
        testFailureMessageCompareLevel = testFailureMessageCompareLevel,
        mergeBaseLookupRange = listOf(mergeBaseLookupRange.first, mergeBaseLookupRange.second),
        excludeConfigurations = excludes
    )
}

/**
 * Exclusions list the exact build-configuration IDs first and the regex patterns after them, in
 * declaration order and unsorted. Regexes are stored only as their pattern strings.
 */
fun ProblematicTestIgnorerConfig.toModel(): ProblematicTestIgnorerSettings {
    validate()
    return ProblematicTestIgnorerSettings(
        enabled = enabled,
        failureHistoryWindowHours = failureHistoryWindowHours,
        decayFunction = decayFunction,
        weightThreshold = weightThreshold,
        failedTestsThreshold = failedTestsThreshold,
        failureHistoryScope = failureHistoryScope,
        excludeConfigurations = excludesConfig.excludedBuildCfgIds.map { ProblematicTestIgnorerExcludeEntry(configurationId = it) } +
            excludesConfig.excludedBuildCfgIdRegexes.map { ProblematicTestIgnorerExcludeEntry(configurationIdRegex = it.pattern) },
        excludeTestNameRegexes = excludesConfig.excludedTestNameRegexes.map { it.pattern },
    )
}

fun MassiveTestFailureDetectorConfig.toModel(): MassiveTestFailureDetector {
    validate()
    return MassiveTestFailureDetector(
        threshold = threshold
    )
}

fun MassiveBuildFailureDetectorConfig.toModel(): MassiveBuildFailureDetector {
    validate()
    return MassiveBuildFailureDetector(
        threshold = threshold,
        countFailedToStart = countFailedToStart
    )
}

/**
 * Each entry sorts by its ID or, failing that, by its regex pattern, so both kinds share one
 * ordering. For example, ID "build" and regex "a.*" come out as the regex entry first, because
 * "a.*" < "build".
 */
fun TargetBranchComparatorExcludesConfig.toModel(): List<TargetBranchComparatorExcludeEntry> {
    this.validate()
    return (excludedIds.map{ id ->
        TargetBranchComparatorExcludeEntry(configurationId = id)
    } + excludedIdRegexes.map { regex ->
        TargetBranchComparatorExcludeEntry(configurationIdRegex = regex.pattern)
    }).sortedBy { it.configurationId ?: it.configurationIdRegex }
}

/**
 * The same key is used as for the comparator excludes: the ID if there is one, otherwise the regex
 * pattern.
 */
fun LimitAttemptsConfig.toModel(): List<AttemptLimiterEntry> {
    validate()
    return entries
        .map { it.toModel() }
        .sortedBy { it.configurationId ?: it.configurationIdRegex }
}

/**
 * The regex is passed on as its pattern string, and it stays null when no regex is configured.
 */
fun LimitAttemptsEntryConfig.toModel(): AttemptLimiterEntry {
    validate()
    return AttemptLimiterEntry(
        this.id,
        this.idRegex?.pattern,
        this.attempts,
        this.failFast
    )
}

fun MergeCommitPolicyConfig.toModel(): MergeCommitPolicy {
    validate()
    return MergeCommitPolicy(allowedPaths)
}

fun PassParametersConfig.toModel(): List<ParamSpec> {
    this.validate()
    // Each key/value entry becomes a ParamSpec. The list is ordered by parameter name, so the
    // model does not depend on the order of the entries.
    return entries.map { ParamSpec(it.key, it.value) }.sortedBy { it.name }
}

fun DotnetProofreadConfig.toModel(): DotnetProofread {
    validate()
    return DotnetProofread(configurationId, executeOnChanges)
}

fun YouTrackIntegrationConfig.toModel(): YouTrackIntegration {
    this.validate()
    // Each field-validation rule is converted and validated in the order it was declared.
    return YouTrackIntegration(enabled = enabled,
        fieldsValidation = this.fieldsValidation.map { it.toModel() })
}

fun YouTrackFieldValidationRuleConfig.toModel(): YouTrackFieldValidationRule {
    this.validate()
    return YouTrackFieldValidationRule(this.project, this.fieldName, this.regex, this.message, this.extractTicketFrom)
}

/**
 * Gives checks a fixed order: by group ID, then by the fallback flag, then by configuration ID,
 * then by name.
 */
private fun List<TeamCityCheckSettings>.sortByIdNameAndGroup(): List<TeamCityCheckSettings> {
    // Every key puts nulls first, so ungrouped checks, whose group ID is null, come before all
    // groups. For example, ungrouped "X", group "g" primary "A" and group "g" fallback "B" sort to
    // X, A, B.
    val comparator = compareBy<TeamCityCheckSettings, String?>(nullsFirst(naturalOrder()), { it.group?.id })
        .thenComparing(compareBy(nullsFirst(naturalOrder()), { it.group?.isFallback }))
        .thenComparing(compareBy(nullsFirst(naturalOrder()), { it.configurationId }))
        .thenComparing(compareBy(nullsFirst(naturalOrder()), { it.name }))
    // sortedWith returns a new list and is stable, so checks that tie on every key keep the order
    // they had before sorting.
    return this.sortedWith(comparator)
}
