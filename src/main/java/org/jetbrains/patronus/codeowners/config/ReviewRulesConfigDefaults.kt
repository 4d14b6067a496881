/*
 * Default review rules: one required approval, no self-approval, and no Slack notifications when a
 * merge starts or finishes.
 */
package org.jetbrains.patronus.codeowners.config

public object ReviewRulesConfigDefaults {
  public const val REVIEW_APPROVALS: Int = 1

  public const val SELF_APPROVE: Boolean = false

  public const val SLACK_NOTIFICATION_ON_MERGE_START: Boolean = false

  public const val SLACK_NOTIFICATION_ON_MERGE_FINISH: Boolean = false
}
