/*
 * Serializable record of a Slack channel, its change patterns, and merge-start/finish flags.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable

/**
 * Both merge flags default to false when absent from the serialized input.
 */
@Serializable
data class ChangesSlackNotification(
  val changes: List<String>,
  val channel: String,
  val onMergeStart: Boolean = false,
  val onMergeFinish: Boolean = false,
)
