/*
 * A page of matched groups and their hierarchy paths, with an optional next-page cursor.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupHierarchySearchPage(
    val items: List<GroupListItem>,
    val paths: List<GroupHierarchySearchPath>,
    val nextCursor: String?,
)
