/*
 * Collects Slack notification rules built in a receiver lambda at construction. Each added rule is
 * validated, then split by branch and merged into one rule per branch. The rules list therefore
 * has one entry per distinct branch, in first-seen order.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
open class SlackNotificationsConfig(init: SlackNotificationsConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    private val _rules = LinkedHashMap<BranchReference, SlackNotificationRuleConfig>()
    val rules: List<SlackNotificationRuleConfig>
        get() = _rules.values.toList()

    // Runs after _rules is initialized, because initializers run in declaration order; moved above
    // it, branch calls in init would hit an uninitialized map.
    init {
        init(this)
    }

    fun branch(config: SlackNotificationRuleConfig) {
        config.validate()
        // One rule per branch; configs for an already known branch are merged into it
        config.branches.forEach { branch ->
            _rules.getOrPut(branch) { SlackNotificationRuleConfig(listOf(branch)) }.merge(config)
        }
    }

    fun branch(vararg branches: BranchReference, init: SlackNotificationRuleConfig.() -> Unit) {
        branch(SlackNotificationRuleConfig(branches.toList(), init))
    }

    // Replays each of other's rules through branch, so they are revalidated and merged per branch.
    internal fun merge(other: SlackNotificationsConfig) {
        other.rules.forEach {
            branch(it)
        }
    }

    override fun validate() {
        rules.forEach {
            it.validate()
        }
    }
}
