/*
 * One page of group list items, with a nullable nextCursor string.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupListPage(
    val items: List<GroupListItem>,
    val nextCursor: String?,
)
