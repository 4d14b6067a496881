/*
 * Resolves which members review a group by following review delegation from group to parent among
 * the groups passed in. Groups are indexed once by id at construction, and each lookup walks
 * parent links recursively, carrying the path of visited groups to detect cycles. The try variant
 * reports cycles, missing parents and unloaded reviewers as EffectiveReviewersResolution values,
 * while the throwing variant turns them into IllegalStateException. A delegating group with no
 * parentId throws in both variants.
 */
package org.jetbrains.patronus.codeowner.client.groups

import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowner.client.model.GroupReviewers

/**
 * Resolves the effective reviewers of a [GroupListItem], looking up delegated
 * reviewers through `parentId` chains of the supplied groups.
 */
class GroupReviewerResolver(groups: Collection<GroupListItem>) {

    /**
     * Duplicate ids keep the last group, as associateBy does.
     */
    private val groupsById = groups.associateBy { it.id }

    /** Resolves the effective reviewers of [group]; throws if the data violates its invariants. */
    fun resolveEffectiveReviewers(group: GroupListItem): List<GroupMember> =
        when (val resolution = tryResolveEffectiveReviewers(group)) {
            is EffectiveReviewersResolution.Resolved -> resolution.reviewers
            is EffectiveReviewersResolution.DelegationCycle ->
                error("Review delegation cycle detected at group '${resolution.groupNames.first()}'")
            is EffectiveReviewersResolution.MissingParent ->
                error(
                    "Group '${resolution.groupName}' delegates reviews to group with id=" +
                        "${resolution.parentId.value}, which is missing from the loaded groups " +
                        "(is it archived?)"
                )
            is EffectiveReviewersResolution.ReviewersNotLoaded ->
                error("Code Owners service returned group '${resolution.groupName}' without reviewers")
        }

    /** Resolves the effective reviewers of [group], reporting most data problems as a resolution instead of throwing. */
    fun tryResolveEffectiveReviewers(group: GroupListItem): EffectiveReviewersResolution =
        tryResolveEffectiveReviewers(group, mutableListOf())

    private fun tryResolveEffectiveReviewers(
        group: GroupListItem,
        path: MutableList<GroupListItem>,
    ): EffectiveReviewersResolution {
        // A group already on the path means delegation loops; the cycle runs from its first visit
        // to the end of the path, e.g. path A, B, C then revisiting B gives [B, C].
        val cycleStart = path.indexOfFirst { it.id == group.id }
        if (cycleStart >= 0) {
            return EffectiveReviewersResolution.DelegationCycle(path.subList(cycleStart, path.size).map { it.name })
        }
        path += group
        val reviewers = group.reviewers
            ?: return EffectiveReviewersResolution.ReviewersNotLoaded(group.name)
        return when (reviewers) {
            is GroupReviewers.Reviewers ->
                EffectiveReviewersResolution.Resolved(reviewers.reviewers, group.id)
            is GroupReviewers.ParentDelegate -> {
                val delegatedReviewers = reviewers.reviewers
                val source = reviewers.source

                // A delegating group may already carry its resolved reviewers and their source
                // group; these are used without walking any parents.
                if (delegatedReviewers != null && source != null) {
                    return EffectiveReviewersResolution.Resolved(delegatedReviewers, source.id)
                }

                // Throws rather than returning a resolution.
                val parentId = checkNotNull(group.parentId) {
                    "Group '${group.name}' delegates reviews to its parent but has no parent group"
                }
                val parent = groupsById[parentId]
                    ?: return EffectiveReviewersResolution.MissingParent(group.name, parentId)
                // Passes the same path list, so cycles at any depth are detected.
                tryResolveEffectiveReviewers(parent, path)
            }
        }
    }
}
