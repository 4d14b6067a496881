package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupListItem

/**
 * Ties on totalFileCount fall back to name so sibling order is deterministic.
 */
private val nodeOrder: Comparator<TeamTreeNode> =
    compareByDescending<TeamTreeNode> { it.totalFileCount }.thenBy { it.name }

/**
 * Builds a forest of [TeamTreeNode] covering only teams that own at least one rule and
 * their ancestors (for context). Children are nested by [GroupListItem.parentId]; siblings
 * are ordered by totalFileCount desc, then name asc. Cyclic or missing
 * parent links degrade gracefully to top-level placement.
 */
fun buildTeamHierarchy(
    groups: List<GroupListItem>,
    rulesByGroupName: Map<String, List<OwnedRule>>,
): List<TeamTreeNode> {
    // With duplicate ids, the last group in the list wins.
    val groupById: Map<GroupId, GroupListItem> = groups.associateBy { it.id }

    val relevantIds = collectOwnersAndAncestors(groups, rulesByGroupName, groupById)
    val relevantGroups = groups.filter { it.id in relevantIds }
    val (roots, childrenByParent) = buildForest(relevantGroups, relevantIds)

    return roots
        .map { buildNode(rulesByGroupName, childrenByParent, it) }
        .sortedWith(nodeOrder)
}

private fun collectOwnersAndAncestors(
    groups: List<GroupListItem>,
    rulesByGroupName: Map<String, List<OwnedRule>>,
    groupById: Map<GroupId, GroupListItem>,
): Set<GroupId> {
    val relevant = LinkedHashSet<GroupId>()
    for (group in groups) {
        // Only groups with at least one rule seed the walk; their ancestors are added even when
        // they own no rules.
        if (rulesByGroupName[group.name].isNullOrEmpty()) continue
        val visited = HashSet<GroupId>()
        var current: GroupListItem? = group
        // The visited set stops the climb on a cyclic parent chain; a parent id absent from
        // groupById also ends the climb.
        while (current != null && visited.add(current.id)) {
            relevant.add(current.id)
            current = current.parentId?.let { groupById[it] }
        }
    }
    return relevant
}

/**
 * Returns the list of roots and a `parentId -> children` map. A group is attached to
 * its parent only when the parent is also in [relevantIds] and attaching does not
 * create a cycle; otherwise it is placed at the top level.
 */
private fun buildForest(
    relevantGroups: List<GroupListItem>,
    relevantIds: Set<GroupId>,
): Pair<List<GroupListItem>, Map<GroupId, List<GroupListItem>>> {
    val roots = mutableListOf<GroupListItem>()
    val childrenByParent = HashMap<GroupId, MutableList<GroupListItem>>()
    val acceptedParent = HashMap<GroupId, GroupId>()

    for (group in relevantGroups) {
        // A parent outside the relevant set is treated as absent, so the group becomes a root.
        val parentId = group.parentId?.takeIf { it in relevantIds }
        val createsCycle = parentId != null &&
            generateSequence(parentId) { acceptedParent[it] }.any { it == group.id }
        if (parentId == null || createsCycle) {
            roots += group
        } else {
            acceptedParent[group.id] = parentId
            childrenByParent.getOrPut(parentId) { mutableListOf() }.add(group)
        }
    }
    return roots to childrenByParent
}

private fun buildNode(
    rulesByGroupName: Map<String, List<OwnedRule>>,
    childrenByParent: Map<GroupId, List<GroupListItem>>,
    group: GroupListItem,
): TeamTreeNode {
    val rules = rulesByGroupName[group.name].orEmpty()
    val ownFileCount = rules.sumOf { it.fileCount }
    // Recursion terminates because childrenByParent has no cycles and each group sits under at
    // most one parent.
    val children = (childrenByParent[group.id] ?: emptyList())
        .map { buildNode(rulesByGroupName, childrenByParent, it) }
        .sortedWith(nodeOrder)
    // Totals roll up recursively, e.g. own 3 files plus children totalling 5 and 2 gives 10.
    val totalFileCount = ownFileCount + children.sumOf { it.totalFileCount }

    return TeamTreeNode(
        id = group.id.value.toString(),
        name = group.name,
        url = group.url,
        memberCount = group.members?.size,
        managerName = group.manager?.fullName,
        ownFileCount = ownFileCount,
        totalFileCount = totalFileCount,
        ruleCount = rules.size,
        children = children,
    )
}
