/*
 * Serializable configuration of commit message checks: rules, negative rules, an optional hint and
 * documentation link, and severity settings.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

/**
 * When decoding, only rules and negativeRules must be present; every other field falls back to its
 * default value.
 */
@Serializable
data class CommitMessageFormat(
    val rules: List<CommitMessageFormatRule>,
    val negativeRules: List<CommitMessageFormatRule>,
    @Deprecated("no-op, to be removed soon")
    val warningOnly: Boolean = false,
    val documentationLink: String? = null,
    val hintMessage: String? = null,
    val severityDefault: CommitMessageFormatCheckSeverity = CommitMessageFormatCheckSeverity.SHOW_WARNING,
    val severityRules: List<CommitMessageFormatSeverityRule> = emptyList(),
)
