/*
 * Per-section reset flags, each false unless set explicitly.
 */
package org.jetbrains.patronus.client.model

data class UserSettingsReset(
    val notifications: Boolean = false,
    val ui: Boolean = false
)
