/*
 * Every setting defaults to null, so a value can leave any field unset.
 */
package org.jetbrains.patronus.client.model

data class SlackNotificationSettings(
  val enabled: Boolean? = null,
  val notifyRobotStart: Boolean? = null,
  val notifyCheckAttempts: CheckAttemptNotificationModeSlack? = null,
)
