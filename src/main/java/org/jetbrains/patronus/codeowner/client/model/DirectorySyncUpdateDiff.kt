/*
 * Splits one update's changes into added, removed and updated lists, with separate lists for users
 * and for teams.
 */
package org.jetbrains.patronus.codeowner.client.model

data class DirectorySyncUpdateDiff(
    val usersAdded: List<ChangeItem>,
    val usersRemoved: List<ChangeItem>,
    val usersUpdated: List<ChangeItem>,
    val teamsAdded: List<ChangeItem>,
    val teamsRemoved: List<ChangeItem>,
    val teamsUpdated: List<ChangeItem>,
) {
    /**
     * The subtitle may be null, and details may be an empty list.
     */
    data class ChangeItem(
        val title: String,
        val subtitle: String?,
        val details: List<String>,
    )
}
