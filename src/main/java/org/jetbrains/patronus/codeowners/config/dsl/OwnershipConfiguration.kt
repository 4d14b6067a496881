/*
 * Root of the ownership configuration. It holds one review-rules, Slack, YouTrack and warmup
 * section, each created empty and filled by the builder block at construction. Most section
 * functions build a separate config and merge it into the held one; validate checks the sections
 * in a fixed order.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class OwnershipConfiguration(
    init: OwnershipConfiguration.() -> Unit = {},
) : OwnershipConfigurationDsl {

    val reviewRulesConfig: ReviewRulesConfig = ReviewRulesConfig()

    val slackNotificationsConfig: SlackNotificationsConfig = SlackNotificationsConfig()
    val youTrackNotificationsConfig: YouTrackNotificationsConfig = YouTrackNotificationsConfig()

    val warmupConfig: WarmupConfig = WarmupConfig()

    init {
        init()
    }

    fun reviewRules(config: ReviewRulesConfig) {
        reviewRulesConfig.merge(config)
    }

    fun reviewRules(init: ReviewRulesConfig.() -> Unit) {
        reviewRules(ReviewRulesConfig(init))
    }

    fun slackNotifications(config: SlackNotificationsConfig) {
        slackNotificationsConfig.merge(config)
    }

    fun slackNotifications(init: SlackNotificationsConfig.() -> Unit) {
        slackNotifications(SlackNotificationsConfig(init))
    }

    // Unlike the other sections, this block runs directly on the held YouTrack config instead of
    // building a new one and merging it.
    fun youTrackNotifications(init: YouTrackNotificationsConfig.() -> Unit) {
        youTrackNotificationsConfig.init()
    }

    fun warmup(config: WarmupConfig) {
        warmupConfig.merge(config)
    }

    fun warmup(init: WarmupConfig.() -> Unit) {
        warmup(WarmupConfig(init))
    }

    // A section that throws stops validation, so the sections after it are not checked.
    override fun validate() {
        reviewRulesConfig.validate()
        slackNotificationsConfig.validate()
        youTrackNotificationsConfig.validate()
        warmupConfig.validate()
    }
}
