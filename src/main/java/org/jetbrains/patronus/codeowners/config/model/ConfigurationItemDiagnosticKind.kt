package org.jetbrains.patronus.codeowners.config.model

/** Kind of configuration item a diagnostic refers to. */
enum class ConfigurationItemDiagnosticKind {
  /**
   * DOCUMENT covers problems with the document as a whole rather than one section item.
   */
  DOCUMENT,
  REVIEW_RULE,
  PER_OWNER,
  SLACK_NOTIFICATION,
  YOUTRACK_NOTIFICATION,
  WARMUP_BRANCH_PATTERN,
}
