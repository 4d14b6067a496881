/*
 * Pairs a group's GroupId with its name; both are required.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupRef(
    val id: GroupId,
    val name: String,
)
