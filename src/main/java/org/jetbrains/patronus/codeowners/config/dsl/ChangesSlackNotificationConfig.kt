/*
 * Slack notification config tied to a list of path patterns, set up by running a configuration
 * block on the new instance. validate runs the parent's checks first, then requires the patterns
 * to be set, non-empty, non-blank and unique.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
public open class ChangesSlackNotificationConfig(
    init: ChangesSlackNotificationConfig.() -> Unit = {},
) : SlackNotificationConfig() {
    public lateinit var pathPatterns: List<String>

    init {
        init()
    }

    public constructor(pathPatterns: List<String>, init: ChangesSlackNotificationConfig.() -> Unit = {}) : this({
        this.pathPatterns = pathPatterns
        init()
    })

    override fun validate() {
        super.validate()

        // Checked first because reading an unset lateinit property would throw without this
        // message.
        check(::pathPatterns.isInitialized) { "Slack notification change patterns are not configured" }
        check(pathPatterns.isNotEmpty()) { "Slack notification change patterns are not configured" }
        check(pathPatterns.all { it.isNotBlank() }) { "Slack notification change pattern must not be blank" }

        // Example: [a, b, a] groups a to two entries, so validation fails naming a.
        val duplicatedPatterns = pathPatterns.groupBy { it }
            .filter { it.value.size > 1 }
            .keys
        check(duplicatedPatterns.isEmpty()) { "Duplicated Slack notification change pattern: ${duplicatedPatterns.first()}" }
    }
}
