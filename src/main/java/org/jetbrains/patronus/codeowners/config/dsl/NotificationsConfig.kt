/*
 * Builds notification settings through a DSL. The constructor block runs once both the Slack and
 * YouTrack sub-configs exist, and the two builder functions apply their blocks to those same
 * instances. Validate and toModel then pass through to each sub-config in turn.
 */
package org.jetbrains.patronus.codeowners.config.dsl

import org.jetbrains.patronus.codeowners.config.model.NotificationsSettings

@OwnershipConfigurationDslMarker
class NotificationsConfig(
    init: NotificationsConfig.() -> Unit = {},
) : OwnershipConfigurationDsl {
    val slackNotifications = SlackNotificationsConfig()

    val youTrackNotifications = YouTrackNotificationsConfig()

    // This runs after the property initializers above, so the block can use both sub-configs.
    init {
        init()
    }

    fun slackNotifications(init: SlackNotificationsConfig.() -> Unit) {
        slackNotifications.init()
    }

    fun youTrackNotifications(init: YouTrackNotificationsConfig.() -> Unit) {
        youTrackNotifications.init()
    }

    override fun validate() {
        slackNotifications.validate()
        youTrackNotifications.validate()
    }

    fun toModel(): NotificationsSettings {
        return NotificationsSettings(
            slackNotifications = slackNotifications.toModel(),
            youTrackNotifications = youTrackNotifications.toModel(),
        )
    }
}
