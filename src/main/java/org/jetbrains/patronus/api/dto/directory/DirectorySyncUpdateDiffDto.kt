/*
 * Serializable summary of a directory sync, splitting user and team changes into added, removed
 * and updated lists of titled entries.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

@Serializable
data class DirectorySyncUpdateDiffDto(
    val usersAdded: List<ChangeItemDto>,
    val usersRemoved: List<ChangeItemDto>,
    val usersUpdated: List<ChangeItemDto>,
    val teamsAdded: List<ChangeItemDto>,
    val teamsRemoved: List<ChangeItemDto>,
    val teamsUpdated: List<ChangeItemDto>,
) {
    /**
     * Decoding may omit subtitle, which defaults to null, but title and details have no defaults
     * and must be present.
     */
    @Serializable
    data class ChangeItemDto(
        val title: String,
        val subtitle: String? = null,
        val details: List<String>,
    )
}
