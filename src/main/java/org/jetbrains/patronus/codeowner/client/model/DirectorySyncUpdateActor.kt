package org.jetbrains.patronus.codeowner.client.model

/**
 * Identity of the user that triggered a directory sync update.
 *
 * @property fullName Full display name of the user at the time the update was recorded.
 * @property email Email address of the user at the time the update was recorded.
 */
data class DirectorySyncUpdateActor(
    val fullName: String,
    val email: String,
)
