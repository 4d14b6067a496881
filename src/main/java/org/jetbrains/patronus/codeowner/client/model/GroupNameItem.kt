/*
 * Pairs a group's id with its name for name listings.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupNameItem(val id: GroupId, val name: String)
