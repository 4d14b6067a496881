/*
 * Gathers owner and change-pattern Slack notifications for a set of branches. They are added
 * through owners and changes and kept in private lists that are exposed read-only. The secondary
 * constructor sets branches before running the caller's block. The primary init runs that block
 * after the property initializers, so the lists exist when it adds to them. validate then requires
 * branches, no duplicate branches and at least one notification.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
open class SlackNotificationRuleConfig(init: SlackNotificationRuleConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    lateinit var branches: List<BranchReference>
    var enabled: Boolean = true

    private val _ownerNotifications = mutableListOf<OwnerSlackNotificationConfig>()
    // This is a read-only view of the same list object, so later additions show through it.
    val ownerNotifications: List<OwnerSlackNotificationConfig> = _ownerNotifications

    private val _changesNotifications = mutableListOf<ChangesSlackNotificationConfig>()
    val changesNotifications: List<ChangesSlackNotificationConfig> = _changesNotifications

    // Branches are assigned inside the block passed to the primary constructor, so the caller's
    // init code can already read them.
    constructor(branches: List<BranchReference>, init: SlackNotificationRuleConfig.() -> Unit = {}) : this({
        this.branches = branches
        init()
    })

    init {
        init()
    }

    fun owners(config: OwnerSlackNotificationConfig) {
        _ownerNotifications += config
    }

    fun owners(vararg groups: GroupReference, init: OwnerSlackNotificationConfig.() -> Unit) =
        owners(OwnerSlackNotificationConfig(groups.toList(), init))

    fun changes(config: ChangesSlackNotificationConfig) {
        _changesNotifications += config
    }

    fun changes(vararg patterns: String, init: ChangesSlackNotificationConfig.() -> Unit) =
        changes(ChangesSlackNotificationConfig(patterns.toList(), init))

    // Notifications are appended and enabled is taken over; the other rule's branches are ignored
    // and duplicates are kept.
    internal fun merge(other: SlackNotificationRuleConfig) {
        enabled = other.enabled
        _ownerNotifications.addAll(other.ownerNotifications)
        _changesNotifications.addAll(other.changesNotifications)
    }

    override fun validate() {
        check(::branches.isInitialized) { "Slack notification branches are not configured" }
        check(branches.isNotEmpty()) { "Slack notification branches are not configured" }

        // Groups equal references; for example, [a, b, a] gives the keys {a}, and the message
        // shows the regex of the first duplicate.
        val duplicatedBranches = branches.groupBy { it }.filter { it.value.size > 1 }.keys
        check(duplicatedBranches.isEmpty()) { "Duplicated Slack notification branch: ${duplicatedBranches.first().regex}" }

        check(ownerNotifications.isNotEmpty() || changesNotifications.isNotEmpty()) { "Slack notifications are not configured" }
        ownerNotifications.forEach { it.validate() }
        changesNotifications.forEach { it.validate() }
    }
}
