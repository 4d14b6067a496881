/*
 * Slack notification settings that add a required list of owner groups. The secondary constructor
 * sets the groups before running the caller's block, so that block can read or replace them.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class OwnerSlackNotificationConfig(
    init: OwnerSlackNotificationConfig.() -> Unit = {},
) : SlackNotificationConfig() {

    constructor(groups: List<GroupReference>, init: OwnerSlackNotificationConfig.() -> Unit = {}) : this({
        this.groups = groups
        init()
    })

    lateinit var groups: List<GroupReference>

    init {
        init()
    }

    override fun validate() {
        super.validate()
        // This runs before any read of groups, because reading an unset lateinit property would
        // throw UninitializedPropertyAccessException instead of this message.
        check(::groups.isInitialized) { "Slack notification owner groups are not configured" }
        check(groups.isNotEmpty()) { "Slack notification owner groups are not configured" }
        // Example: groups [A, B, A] give the duplicate set {A}, so the error names A.
        val duplicatedGroups = groups.groupBy { it }
            .filter { it.value.size > 1 }
            .keys
        check(duplicatedGroups.isEmpty()) { "Duplicated Slack notification owner: ${duplicatedGroups.first().name}" }
    }
}
