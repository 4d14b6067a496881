package org.jetbrains.patronus.codeowners.lib.cli.groups.describe

import org.jetbrains.patronus.codeowner.client.model.GroupMember

/**
 * Orders reviewers by full name, ignoring case. Equal names compare as 0, so a stable sort keeps
 * their input order.
 */
class ReviewerFullNameComparator : Comparator<GroupMember> {
    /**
     * Uses the same rule as the member comparator, so equal member and reviewer lists sort
     * identically.
     */
    override fun compare(a: GroupMember, b: GroupMember): Int =
        compareValues(
            a.fullName.lowercase(),
            b.fullName.lowercase(),
        )
}
