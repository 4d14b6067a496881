/*
 * Round-trips the ownership configuration DSL: each test builds a configuration, renders YAML,
 * loads it strictly and compares with the DSL's own model, then feeds hand-written YAML to the
 * lenient parser to see which items are dropped and where diagnostics point. The last test checks
 * how rules match refs and branch names through include and exclude patterns.
 */
package org.jetbrains.patronus.codeowners.config

import org.jetbrains.patronus.codeowners.config.dsl.Branch
import org.jetbrains.patronus.codeowners.config.dsl.Group
import org.jetbrains.patronus.codeowners.config.dsl.OwnershipConfiguration
import org.jetbrains.patronus.codeowners.config.dsl.Reviewer
import org.jetbrains.patronus.codeowners.config.dsl.notificationsYaml
import org.jetbrains.patronus.codeowners.config.dsl.plusAssign
import org.jetbrains.patronus.codeowners.config.dsl.reviewRulesYaml
import org.jetbrains.patronus.codeowners.config.dsl.toModel
import org.jetbrains.patronus.codeowners.config.dsl.warmupYaml
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.PER_OWNER
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.REVIEW_RULE
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.WARMUP_BRANCH_PATTERN
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.YOUTRACK_NOTIFICATION
import org.jetbrains.patronus.codeowners.config.model.OwnerReviewSettings
import org.jetbrains.patronus.codeowners.config.model.ReviewRule
import org.jetbrains.patronus.codeowners.config.model.ReviewerSettings
import org.jetbrains.patronus.codeowners.config.model.SlackNotificationRule
import org.jetbrains.patronus.codeowners.config.model.WarmupSettings
import org.jetbrains.patronus.codeowners.config.model.YouTrackNotificationRule
import org.jetbrains.patronus.codeowners.config.model.YouTrackProjectSettings
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class OwnershipConfigurationTest {
    @Test
    fun `review rules go from the DSL through YAML back to the same settings`() {
        val config = OwnershipConfiguration {
            reviewRules {
                // Three sources of rules: a branch rule with owner review, an owner block nested
                // under a branch, and a disabled rule with its own approval count.
                branch(Branch("main")) { ownerReview = true; reviewers += Group("qa") }
                owner(Group("team")) { branch(Branch("main")) { ownerReview { enabled = true; approvals = 2 } } }
                branch(Branch("old")) { reviewers += Reviewer(Group("legacy"), approvals = 3); enabled = false }
            }
        }
        // strict = true loads the YAML the DSL wrote; the result must equal the DSL model built
        // directly.
        val settings = loadReviewRulesSettings(config.reviewRulesYaml(), strict = true)
        assertEquals(config.reviewRulesConfig.toModel(), settings)
        // The owner block for main shows up as the single perOwner entry of the first rule.
        val (main, old) = settings.rules
        assertEquals(listOf(ReviewerSettings("qa")), main.reviewers)
        assertEquals("team", main.perOwner.single().owner)
        assertEquals(OwnerReviewSettings(enabled = true, approvals = 2), main.perOwner.single().ownerReview)
        assertFalse(old.enabled)
        // On valid YAML the lenient parser must agree with the strict loader.
        assertEquals(settings, parseReviewRulesLenient(config.reviewRulesYaml()).settings)

        val lenient = parseReviewRulesLenient(
            """
            reviewRules:
            - branches: ['+:release/.*', '-:release/old']
              reviewers: [{group: qa}]
            - branches: [dev]
              ownerReview: {enabled: true, approvals: 0}
            - branches: [x]
              perOwner:
              - owner: ""
            - branches: main
            """.trimIndent()
        )
        // Rules at indices 1 and 3 are dropped whole; rule x survives with only its empty-owner
        // entry removed, and each diagnostic names the zero-based path of the bad item.
        assertEquals(listOf(listOf("+:release/.*", "-:release/old"), listOf("x")), lenient.settings.rules.map { it.branches })
        assertEquals(listOf(REVIEW_RULE to "reviewRules[1]", PER_OWNER to "reviewRules[2].perOwner[0]", REVIEW_RULE to "reviewRules[3]"), lenient.diagnostics.map { it.kind to it.location })
    }

    @Test
    fun `notifications go from the DSL through YAML back to the same settings`() {
        val config = OwnershipConfiguration {
            slackNotifications {
                branch(Branch("main"), Branch("dev")) {
                    enabled = false
                    owners(Group("a"), Group("b")) { channel = "#owners"; onMergeStart = true }
                    changes("docs/**") { channel = "#docs"; onMergeFinish = true }
                }
            }
            youTrackNotifications {
                branch(Branch("main")) { project { name = "PRJ"; commentPermittedGroupId = "devs" } }
            }
        }
        val yaml = config.notificationsYaml()
        val settings = loadNotificationsSettings(yaml, strict = true)
        assertEquals(listOf(listOf("main"), listOf("dev")), settings.slackNotifications.map { it.branches })
        assertTrue(settings.slackNotifications.none { it.enabled })
        assertEquals(listOf("a", "b"), settings.slackNotifications[0].perOwner.map { it.owner })
        assertEquals(listOf("docs/**"), settings.slackNotifications[0].perChanges.single().changes)
        assertEquals(listOf(YouTrackProjectSettings("PRJ", "devs")), settings.youTrackNotifications.single().youTrackProjects)
        assertEquals(settings, parseNotificationsLenient(yaml).settings)

        // The second entry has no projects, so it is dropped with a diagnostic at index 1 while
        // main stays.
        val lenient = parseNotificationsLenient(
            """
            youTrackNotifications:
            - branches: [main]
              youTrackProjects: [{name: PRJ, commentPermittedGroupId: devs}]
            - branches: [dev]
              youTrackProjects: []
            """.trimIndent()
        )
        assertEquals(listOf(listOf("main")), lenient.settings.youTrackNotifications.map { it.branches })
        assertEquals(listOf(YOUTRACK_NOTIFICATION to "youTrackNotifications[1]"), lenient.diagnostics.map { it.kind to it.location })
    }

    @Test
    fun `warmup branch patterns go from the DSL through YAML back to the same settings`() {
        val config = OwnershipConfiguration {
            // branch adds +: patterns and exclude adds a -: pattern, kept in call order.
            warmup { branch(Branch("main"), Branch("release/.*")); exclude(Branch("release/old")) }
        }
        val expected = WarmupSettings(listOf("+:main", "+:release/.*", "-:release/old"))
        assertEquals(expected, loadWarmupSettings(config.warmupYaml(), strict = true))
        assertEquals(expected, parseWarmupLenient(config.warmupYaml()).settings)

        // The second and third patterns are rejected and dropped, each with a diagnostic at its
        // index, while +:main is kept.
        val lenient = parseWarmupLenient("branchPatterns: ['+:main', '-:', '+:[bad']")
        assertEquals(WarmupSettings(listOf("+:main")), lenient.settings)
        assertEquals(listOf("branchPatterns[1]", "branchPatterns[2]"), lenient.diagnostics.map { it.location })
        assertTrue(lenient.diagnostics.all { it.kind == WARMUP_BRANCH_PATTERN })
        // A scalar where a list is expected is reported at the key itself.
        assertEquals(listOf("branchPatterns"), parseWarmupLenient("branchPatterns: main").diagnostics.map { it.location })
    }

    @Test
    fun `rules match include and exclude patterns against refs and branch names`() {
        // A bare name counts as an include; the exclude wins for release/old even though the
        // include regex also matches it.
        val rule = ReviewRule(branches = listOf("main", "+:release/.*", "-:release/old"))
        assertTrue(rule.matchesRefOrBranch("main"))
        // Full refs under refs/heads/ match the same patterns as short branch names.
        assertTrue(rule.matchesRefOrBranch("refs/heads/main"))
        // Returns the include that matched, and null when an exclude removes the ref.
        assertEquals("+:release/.*", rule.matchingRefOrBranchPattern("refs/heads/release/2"))
        assertFalse(rule.matchesRefOrBranch("release/old"))
        assertNull(rule.matchingRefOrBranchPattern("refs/heads/release/old"))
        assertFalse(rule.matchesRefOrBranch("feature"))
        // A disabled rule matches nothing.
        assertFalse(rule.copy(enabled = false).matchesRefOrBranch("main"))

        // The reverse holds too: a pattern written as a full ref matches a short name.
        assertTrue(SlackNotificationRule(listOf("refs/heads/main")).matchesRefOrBranch("main"))
        // A rule with only an exclude does not match other branches either.
        assertFalse(YouTrackNotificationRule(listOf("-:main"), listOf(YouTrackProjectSettings("P", "g"))).matchesRefOrBranch("dev"))
        // An empty branch list is refused at construction.
        assertFailsWith<IllegalArgumentException> { ReviewRule(branches = emptyList()) }
    }
}
