/*
 * Models a group's reviewers as one of two sealed variants: a direct member list, or delegation to
 * a parent group.
 */
package org.jetbrains.patronus.codeowner.client.model

sealed interface GroupReviewers {
    data class Reviewers(
        val reviewers: List<GroupMember>,
    ) : GroupReviewers

    data class ParentDelegate(
        val reviewers: List<GroupMember>? = null,
        val source: GroupRef? = null,
    ) : GroupReviewers {
        init {
            // Passing only one of reviewers or source throws IllegalArgumentException; both null
            // or both set is accepted.
            require((reviewers == null) == (source == null)) {
                "Delegated reviewer list and source must either both be present or both be absent"
            }
        }
    }
}
