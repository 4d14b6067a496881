/*
 * Gathers YouTrack notification rules in the order added. Unlike the Slack rules, rules naming the
 * same branch stay separate entries.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class YouTrackNotificationsConfig(init: YouTrackNotificationsConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    private val _rules = mutableListOf<YouTrackNotificationRuleConfig>()
    val rules: List<YouTrackNotificationRuleConfig>
        get() = _rules.toList()

    init {
        init(this)
    }

    // Validates before storing, so a rule lacking branches or projects throws
    // IllegalStateException and is never added.
    fun branch(config: YouTrackNotificationRuleConfig) {
        config.validate()
        _rules.add(config)
    }

    fun branch(vararg branches: BranchReference, init: YouTrackNotificationRuleConfig.() -> Unit) {
        branch(YouTrackNotificationRuleConfig(branches.toList(), init))
    }

    override fun validate() {
        rules.forEach {
            it.validate()
        }
    }
}
