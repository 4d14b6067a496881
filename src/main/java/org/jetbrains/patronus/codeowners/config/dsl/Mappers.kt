/*
 * Converts the review-rule, Slack-notification and YouTrack-notification DSL configs into model
 * objects. Each public mapper calls the config's validate() first and then rebuilds the rule list
 * one-for-one. The private helpers for reviewers and owner review turn DSL groups into their
 * names. The non-null checks during mapping depend on that earlier validation.
 */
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
 * Each DSL rule becomes one ReviewRule, and its single branch regex is wrapped in a one-element
 * list.
 */
fun ReviewRulesConfig.toModel(): ReviewRulesSettings {
  // This must run before mapping, because OwnerReviewConfig.toModel throws if enabled was never
  // set.
  validate()

  return ReviewRulesSettings(
    rules = rules.map { rule ->
      ReviewRule(
        branches = listOf(rule.branch.regex),
        ownerReview = rule.rule.configuredOwnerReview?.toModel(),
        reviewers = rule.rule.reviewers.map { it.toModel() },
        perOwner = rule.perOwner.map { (group, ownerRule) ->
          OwnerReview(
            owner = group.name,
            ownerReview = ownerRule.configuredOwnerReview?.toModel(),
            reviewers = ownerRule.reviewers.map { it.toModel() },
          )
        },
        enabled = rule.rule.enabled,
      )
    },
  )
}

fun SlackNotificationsConfig.toModel(): List<SlackNotificationRule> {
  validate()

  return rules.map { rule ->
    SlackNotificationRule(
      branches = rule.branches.map { it.regex },
      perOwner = rule.ownerNotifications.flatMap { notifications ->
        notifications.groups.map { owner ->
          OwnerSlackNotification(
            owner = owner.name,
            channel = notifications.channel,
            onMergeStart = notifications.onMergeStart,
            onMergeFinish = notifications.onMergeFinish,
          )
        }
      },
      perChanges = rule.changesNotifications.map {
        // Changes notifications map one-to-one and keep the raw path patterns unchanged.
        ChangesSlackNotification(
          changes = it.pathPatterns,
          channel = it.channel,
          onMergeStart = it.onMergeStart,
          onMergeFinish = it.onMergeFinish,
        )
      },
      enabled = rule.enabled,
    )
  }
}

private fun Reviewer.toModel() = ReviewerSettings(
  group = group.name,
  approvals = approvals,
  selfApprove = selfApprove,
)

/**
 * checkNotNull throws IllegalStateException if enabled is still null, which should be impossible
 * after validate().
 */
private fun OwnerReviewConfig.toModel() = OwnerReviewSettings(enabled = checkNotNull(enabled) { "Owner review enabled value must be validated before mapping" }, approvals = approvals, selfApprove = selfApprove)

fun YouTrackNotificationsConfig.toModel(): List<YouTrackNotificationRule> {
  validate()

  return rules.map { rule ->
    YouTrackNotificationRule(
      branches = rule.branches.map { it.regex },
      youTrackProjects = rule.projects.map { project ->
        YouTrackProjectSettings(
          name = checkNotNull(project.name) { "YouTrack project name must be validated before mapping" },
          commentPermittedGroupId = checkNotNull(project.commentPermittedGroupId) { "YouTrack comment permitted group id must be validated before mapping" },
        )
      },
      enabled = rule.enabled,
    )
  }
}
