package org.jetbrains.patronus.codeowner.client.groups

import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupMember

/** Outcome of resolving the effective reviewers of a group (see [GroupReviewerResolver]). */
sealed interface EffectiveReviewersResolution {
    /** The reviewers resolved from [resolvedFromGroupId]. */
    data class Resolved(val reviewers: List<GroupMember>, val resolvedFromGroupId: GroupId) : EffectiveReviewersResolution

    /** Delegation revisits [groupNames.first()][groupNames]; [groupNames] lists the groups on the cycle. */
    data class DelegationCycle(val groupNames: List<String>) : EffectiveReviewersResolution

    /** [groupName] delegates to [parentId], which is absent from the loaded groups. */
    data class MissingParent(val groupName: String, val parentId: GroupId) : EffectiveReviewersResolution

    /** [groupName] was loaded without its reviewers. */
    data class ReviewersNotLoaded(val groupName: String) : EffectiveReviewersResolution
}
