/*
 * Holds a YouTrack project's name and the group id permitted to comment, as a serializable value.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable

@Serializable
data class YouTrackProjectSettings(
    val name: String,
    val commentPermittedGroupId: String,
) {
    /**
     * Construction throws IllegalArgumentException when either field is empty or only whitespace.
     */
    init {
        require(name.isNotBlank()) { "YouTrack project name must not be blank" }
        require(commentPermittedGroupId.isNotBlank()) { "YouTrack comment permitted group id must not be blank" }
    }
}
