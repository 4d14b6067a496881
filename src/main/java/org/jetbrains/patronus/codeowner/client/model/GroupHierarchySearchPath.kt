/*
 * One hierarchy path, held as an ordered list of group ids.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupHierarchySearchPath(
    val groupIds: List<GroupId>,
)
