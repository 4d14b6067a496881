/*
 * Maps an owner to a Slack channel; merge-start and merge-finish notifications default off.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable

@Serializable
public data class OwnerSlackNotification(
    val owner: String,
    val channel: String,
    val onMergeStart: Boolean = false,
    val onMergeFinish: Boolean = false
)
