/*
 * Holds a suggested group's GroupId and name, both required.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupSuggestion(
    val id: GroupId,
    val name: String,
)
