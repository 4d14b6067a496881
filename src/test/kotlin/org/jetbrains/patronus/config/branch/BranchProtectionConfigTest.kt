/*
 * Tests the branch-protection configuration builders and the settings model they produce. The
 * first test builds settings that use every check option, a checks group and every top-level
 * section. It writes them to YAML and loads them back in strict mode, then checks how each builder
 * call maps to model values. The second test expects exact error messages for invalid settings,
 * plus failures for a bad regex and an unsupported major version. The third test covers the older
 * InRepositoryConfigurationBuilder and its checks-group rule.
 */
package org.jetbrains.patronus.config.branch

import org.jetbrains.patronus.config.branch.dsl.BranchProtectionConfig
import org.jetbrains.patronus.config.branch.dsl.InRepositoryConfigurationBuilder
import org.jetbrains.patronus.config.branch.dsl.PassParametersBuilder
import org.jetbrains.patronus.config.branch.dsl.PassParametersConfig
import org.jetbrains.patronus.config.branch.dsl.buildBranchProtectionChecksSettings
import org.jetbrains.patronus.config.branch.dsl.loadBranchProtectionChecksSettings
import org.jetbrains.patronus.config.branch.dsl.toYaml
import org.jetbrains.patronus.config.branch.model.v1.AttemptLimiterEntry
import org.jetbrains.patronus.config.branch.model.v1.AttemptsComparator
import org.jetbrains.patronus.config.branch.model.v1.BuildReuseLevel
import org.jetbrains.patronus.config.branch.model.v1.DotnetProofread
import org.jetbrains.patronus.config.branch.model.v1.FlakyTestsTeamCityHeuristicSettings
import org.jetbrains.patronus.config.branch.model.v1.MergeCommitPolicy
import org.jetbrains.patronus.config.branch.model.v1.ParamSpec
import org.jetbrains.patronus.config.branch.model.v1.ProblematicTestIgnorerExcludeEntry
import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorExcludeEntry
import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckGroupSetting
import org.jetbrains.patronus.config.branch.model.v1.YouTrackIntegration
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class BranchProtectionConfigTest {
    @Test
    fun `a config with checks, a group and every section goes through YAML to the same settings`() {
        val settings = buildBranchProtectionChecksSettings {
            checks {
                check {
                    configurationId = "Build"
                    attempts = 2
                    // The assertions below expect this call to give
                    // BuildReuseLevel.ALL_SUCCESSFUL.
                    forceReuseAllSuitableBuilds()
                    attemptsComparator { failedTestsThreshold = 5 }
                    targetBranchComparator {
                        // The pair is stored in the model as the two-element list [1, 10].
                        mergeBaseLookupRange = 1 to 10
                        filterBuildProblems = true; filterFailedTests = false; failedTestsThreshold = 3
                        // id adds an entry keyed by configuration id, and idsMatching adds one
                        // that holds only the regex's pattern text, in declaration order.
                        excludes { id("Docs"); idsMatching(Regex("Lint.*")) }
                    }
                    problematicTestIgnorer { enabled = true; excludes { id("Slow"); testNamesMatching(Regex("flaky.*")) } }
                    massiveBuildFailureDetector { threshold = 5; countFailedToStart = true }
                    // forId is declared before forIds, yet the model list is expected to have the
                    // regex entry first; failFast is set only on the regex entry.
                    limitAttempts { forId("Build") { attempts = 3 }; forIds(Regex("B.*")) { attempts = 1; failFast = false } }
                    // The enum constant becomes the placeholder text $$SOURCE_BRANCH$$ in the
                    // model.
                    passParameters { param("branch", PassParametersConfig.PatronusParameters.SOURCE_BRANCH) }
                }
                // The fallback is declared before the primary check, yet the flattened checks list
                // is expected to hold UnitTests before AllTests.
                checksGroup("tests") {
                    fallbackCheck { configurationId = "AllTests" }
                    primaryCheck { configurationId = "UnitTests"; ignoreMutedBuildProblems() }
                }
            }
            dotnetProofread { configurationId = "Proofread"; executeOnChanges = listOf("**/*.cs") }
            youTrackIntegration { fieldValidation { project = "PRJ"; fieldName = "State"; regex = "Open|Fixed"; message = "bad state" } }
            mergeCommitPolicy { allowedPaths = listOf("docs/*") }
            commitMessageFormat { rule { regex = "[A-Z]+-\\d+ .*" }; negativeRule { regex = "WIP.*" }; customSeverity { strict("src/*") } }
        }
        // Writing to YAML and loading back with strict = true must give equal settings, so every
        // section set above has to survive the round trip.
        assertEquals(settings, loadBranchProtectionChecksSettings(settings.toYaml(), strict = true))

        assertEquals(listOf("Build", "UnitTests", "AllTests"), settings.checks.map { it.configurationId })
        // Only the third entry, AllTests (the group's fallback), is checked for the group setting
        // with true as its second argument.
        assertEquals(TeamCityCheckGroupSetting("tests", true), settings.checks[2].group)
        val build = settings.checks[0]
        assertEquals(BuildReuseLevel.ALL_SUCCESSFUL, build.buildReuseLevel)
        assertEquals(AttemptsComparator(failedTestsThreshold = 5), build.attemptsComparator)
        assertEquals(listOf(1, 10), build.targetBranchComparator!!.mergeBaseLookupRange)
        assertEquals(
            listOf(TargetBranchComparatorExcludeEntry("Docs"), TargetBranchComparatorExcludeEntry(configurationIdRegex = "Lint.*")),
            build.targetBranchComparator!!.excludeConfigurations,
        )
        assertEquals(listOf(ProblematicTestIgnorerExcludeEntry("Slow")), build.problematicTestIgnorer!!.excludeConfigurations)
        assertEquals(listOf("flaky.*"), build.problematicTestIgnorer!!.excludeTestNameRegexes)
        assertEquals(listOf(AttemptLimiterEntry(configurationIdRegex = "B.*", attempts = 1, failFast = false), AttemptLimiterEntry("Build", attempts = 3)), build.limitAttempts)
        // The backslashes stop Kotlin from reading $ as a string template, so the expected value
        // is the literal $$SOURCE_BRANCH$$.
        assertEquals(listOf(ParamSpec("branch", "\$\$SOURCE_BRANCH\$\$")), build.passParams)
        assertEquals(DotnetProofread("Proofread", listOf("**/*.cs")), settings.dotnetProofread)
        assertEquals(MergeCommitPolicy(listOf("docs/*")), settings.mergeCommitPolicy)
        assertEquals("State", settings.youTrackIntegration!!.fieldsValidation.single().fieldName)
        assertEquals(listOf("src/*"), settings.commitMessageFormat!!.severityRules.single().paths)
    }

    @Test
    fun `the DSL rejects each kind of invalid setting`() {
        // Each pair holds the exact message expected and a builder block that should make the
        // build fail with that message.
        val failures = listOf<Pair<String, BranchProtectionConfig.() -> Unit>>(
            // missing required value
            "configurationId is not set" to { checks { check { name = "x" } } },
            // blank value
            "name cannot be blank" to { checks { check { configurationId = "A"; name = " " } } },
            // duplicate across a group and a standalone check
            "Duplicated configuration id A (already present in group g)" to {
                // The standalone check with id A is declared first, yet the message reports the
                // duplicate as already present in group g.
                checks {
                    check { configurationId = "A" }
                    checksGroup("g") { fallbackCheck { configurationId = "F" }; primaryCheck { configurationId = "A" } }
                }
            },
            // group structure
            "Fallback check is not configured" to { checks { checksGroup("g") { primaryCheck { configurationId = "A" } } } },
            // exactly one of two
            "id or idRegex must be set" to { checks { check { configurationId = "A"; limitAttempts { add { attempts = 1 } } } } },
            // range
            "threshold must be greater than 0" to { checks { check { configurationId = "A"; massiveTestFailureDetector { threshold = 0 } } } },
            "weightThreshold must be positive, got 0.0" to {
                // weightThreshold is still checked while enabled is false.
                checks { check { configurationId = "A"; problematicTestIgnorer { enabled = false; weightThreshold = 0.0 } } }
            },
            // nested section
            "executeOnChanges is not set" to { dotnetProofread { configurationId = "P" } },
        )
        // RuntimeException covers both IllegalArgumentException and IllegalStateException, so only
        // the message is pinned here, not the exception type.
        failures.forEach { (message, init) ->
            assertEquals(message, assertFailsWith<RuntimeException> { buildBranchProtectionChecksSettings(init) }.message)
        }
        // invalid regex
        assertFailsWith<IllegalArgumentException> { buildBranchProtectionChecksSettings { commitMessageFormat { rule { regex = "[" } } } }
        // unsupported major version on load
        assertContains(
            assertFailsWith<IllegalArgumentException> { loadBranchProtectionChecksSettings("version: \"2.0\"") }.message.orEmpty(),
            "expected=1",
        )
    }

    @Test
    fun `the older builders produce the in-repository configuration`() {
        // apply runs the builder blocks, and build() then turns them into the model.
        val configuration = InRepositoryConfigurationBuilder().apply {
            checks {
                check {
                    configurationId = "Build"
                    flakyTestsTeamCityHeuristic { filterFlakyTests = true; failedTestsThreshold = 4 }
                    targetBranchComparator {
                        mergeBaseLookupRange = 1 to 5
                        filterBuildProblems = true; filterFailedTests = true; failedTestsThreshold = 2
                        // excludeId gives the same TargetBranchComparatorExcludeEntry that the
                        // newer DSL's id call gives.
                        excludeBuildConfigurations { excludeId("Docs") }
                    }
                    limitAttempts { forId("Build") { attempts = 2 } }
                    // SOURCE_REFERENCE becomes the placeholder text $$SOURCE_REF$$ in the model.
                    passParameters { param("ref", PassParametersBuilder.PredefinesParams.SOURCE_REFERENCE) }
                }
                group("tests") {
                    fallbackCheck { configurationId = "AllTests" }
                    check { configurationId = "UnitTests" }
                }
            }
            youTrackIntegration { enabled = true }
            dotnetProofread { buildConfigurationId = "Proofread"; executeOnChanges = listOf("*.cs") }
        }.build()

        // The version is expected to be "1.0" even though the block never sets one.
        assertEquals("1.0", configuration.version)
        // Here the fallback AllTests comes before UnitTests, the reverse of the flattened order
        // that the first test expects from the newer DSL.
        assertEquals(listOf("Build", "AllTests", "UnitTests"), configuration.checks.map { it.configurationId })
        val build = configuration.checks[0]
        assertEquals(FlakyTestsTeamCityHeuristicSettings(true, 4), build.flakyTestsTeamCityHeuristic)
        assertEquals(listOf(TargetBranchComparatorExcludeEntry("Docs")), build.targetBranchComparator!!.excludeConfigurations)
        assertEquals(listOf(AttemptLimiterEntry("Build", attempts = 2)), build.limitAttempts)
        assertEquals(listOf(ParamSpec("ref", "\$\$SOURCE_REF\$\$")), build.passParams)
        assertEquals(TeamCityCheckGroupSetting("tests", true), configuration.checks[1].group)
        assertEquals(YouTrackIntegration(true), configuration.youTrackIntegration)
        assertEquals(DotnetProofread("Proofread", listOf("*.cs")), configuration.dotnetProofread)

        // The failure comes from apply alone, with no build() call, so the missing fallback check
        // is detected while the builder blocks run.
        assertEquals(
            "Exactly one fallback check is required",
            assertFailsWith<IllegalStateException> {
                InRepositoryConfigurationBuilder().apply { checks { group("g") { check { configurationId = "A" } } } }
            }.message,
        )
    }
}
