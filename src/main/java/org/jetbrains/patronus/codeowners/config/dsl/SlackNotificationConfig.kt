/*
 * Holds a Slack channel and the merge events that notify it. validate throws IllegalStateException
 * unless the channel is set and not blank and at least one of the two events is on.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
open class SlackNotificationConfig : OwnershipConfigurationDsl {
    lateinit var channel: String
    var onMergeStart: Boolean = false
    var onMergeFinish: Boolean = false

    override fun validate() {
        check(::channel.isInitialized) { "Slack notification channel is not set" }
        check(channel.isNotBlank()) { "Slack notification channel is not set" }
        check(onMergeStart || onMergeFinish) { "Slack notification event is not configured" }
    }
}
