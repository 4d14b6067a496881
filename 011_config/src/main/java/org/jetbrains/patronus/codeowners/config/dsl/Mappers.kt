package org.jetbrains.patronus.codeowners.config.dsl

import org.jetbrains.patronus.codeowners.config.model.ChangesSlackNotification
import org.jetbrains.patronus.codeowners.config.model.OwnerReview
import org.jetbrains.patronus.codeowners.config.model.OwnerReviewSettings
import org.jetbrains.patronus.codeowners.config.model.OwnerSlackNotification
import org.jetbrains.patronus.codeowners.config.model.ReviewRule
import org.jetbrains.patronus.codeowners.config.model.ReviewRulesSettings
import org.jetbrains.patronus.codeowners.config.model.ReviewerSettings
import org.jetbrains.patronus.codeowners.config.model.SlackNotificationRule
import org.jetbrains.patronus.codeowners.config.model.YouTrackNotificationRule
import org.jetbrains.patronus.codeowners.config.model.YouTrackProjectSettings

/**
 * Validates before mapping, so an unconfigured or conflicting rule fails here instead of producing
 * a partial model.
 */
fun ReviewRulesConfig.toModel(): ReviewRulesSettings {
    // Must run first: the owner-review mapper below relies on checkNotNull of values that
    // validation guarantees.
    validate()
    return ReviewRulesSettings(
        rules = rules.map { rule ->
            ReviewRule(
                branches = listOf(rule.branch.regex),
                rule = rule.rule.configuredOwnerReview?.toModel(),
                reviewers = rule.rule.reviewers.map { it.toModel() },
                ownerReviews = rule.perOwner.map { (group, ownerRule) ->
                    OwnerReview(
                        group = group.name,
                        ownerReview = ownerRule.configuredOwnerReview?.toModel(),
                        reviewers = ownerRule.reviewers.map { it.toModel() },
                    )
                },
            )
        },
    )
}

/**
 * Each owner notification naming several groups is flattened into one entry per group, so two
 * groups on one channel yield two entries.
 */
fun SlackNotificationsConfig.toModel(): List<SlackNotificationRule> {
    validate()
    return rules.map { rule ->
        SlackNotificationRule(
            branches = rule.branches.map { it.regex },
            ownerNotifications = rule.ownerNotifications.flatMap { notification ->
                notification.groups.map { group ->
                    OwnerSlackNotification(
                        group = group.name,
                        channel = notification.channel,
                        onMergeStart = notification.onMergeStart,
                        onMergeFinish = notification.onMergeFinish,
                    )
                }
            },
            changesNotifications = rule.changesNotifications.map { notification ->
                ChangesSlackNotification(
                    patterns = notification.pathPatterns,
                    channel = notification.channel,
                    onMergeStart = notification.onMergeStart,
                    onMergeFinish = notification.onMergeFinish,
                )
            },
        )
    }
}

private fun Reviewer.toModel(): ReviewerSettings =
    ReviewerSettings(
        group = group.name,
        approvals = approvals,
        selfApprove = selfApprove,
    )

/**
 * Approvals and selfApprove fall back to their defaults of 1 and false when never set; only
 * enabled must be explicit.
 */
private fun OwnerReviewConfig.toModel(): OwnerReviewSettings =
    OwnerReviewSettings(
        enabled = checkNotNull(enabled) { "Owner review enabled value must be validated before mapping" },
        approvals = approvals,
        selfApprove = selfApprove,
    )

/**
 * Project name and comment group are nullable in the config; validation runs first so the
 * checkNotNull calls here are expected to pass.
 */
fun YouTrackNotificationsConfig.toModel(): List<YouTrackNotificationRule> {
    validate()
    return rules.map { rule ->
        YouTrackNotificationRule(
            branches = rule.branches.map { it.regex },
            projects = rule.projects.map { project ->
                YouTrackProjectSettings(
                    name = checkNotNull(project.name) { "YouTrack project name must be validated before mapping" },
                    commentPermittedGroup = checkNotNull(project.commentPermittedGroupId) { "YouTrack comment permitted group id must be validated before mapping" },
                )
            },
        )
    }
}
