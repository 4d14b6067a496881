/*
 * Serializable configuration pairing a list of path strings with one commit-message-format
 * severity.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class CommitMessageFormatSeverityRule(
    val paths: List<String>,
    val severity: CommitMessageFormatCheckSeverity,
)
