/*
 * Groups notification and UI settings; either part may be null, and each defaults to null.
 */
package org.jetbrains.patronus.client.model

data class UserSettings(
    val notifications: NotificationSettings? = null,
    val ui: UiSettings? = null
)
