/*
 * Both name and parentGroupId are nullable and default to null, so either may be left out.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupUnarchiveRequest(
    val name: String? = null,
    val parentGroupId: GroupId? = null
)
