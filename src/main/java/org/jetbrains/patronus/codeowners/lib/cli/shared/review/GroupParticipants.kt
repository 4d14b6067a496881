/*
 * Merges a group's members and its effective reviewers into one sorted participant list, and
 * formats participants and inheritance modes as display text. buildParticipantReports first
 * records every member as a non-reviewer, then overlays each reviewer under the same id key, so a
 * person in both lists becomes one entry. render and renderReviewInheritanceMode only map existing
 * values to strings.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.review

import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowner.client.model.GroupReviewers
import org.jetbrains.patronus.codeowner.client.model.ReviewInheritanceMode
import org.jetbrains.patronus.codeowner.client.model.ReviewerState

fun buildParticipantReports(
    groupId: GroupId,
    members: List<GroupMember>,
    reviewers: GroupReviewers,
): List<GroupParticipantReport> {
    // For ParentDelegate the reviewers come from the parent, and a null list throws
    // IllegalStateException instead of yielding an empty report.
    val effectiveReviewers = when (reviewers) {
        is GroupReviewers.Reviewers -> reviewers.reviewers
        is GroupReviewers.ParentDelegate -> reviewers.reviewers
            ?: error("Code Owners service returned group with id=$groupId without delegated reviewers")
    }
    // Keyed by id string so a member and a reviewer with the same id collapse into one report.
    val participants = linkedMapOf<String, GroupParticipantReport>()

    members.forEach { member ->
        val participantId = member.id.value.toString()
        participants[participantId] = GroupParticipantReport(
            id = participantId,
            fullName = member.fullName,
            email = member.email,
            isMember = true,
            reviewerState = ReviewerState.NONE,
        )
    }

    effectiveReviewers.forEach { reviewer ->
        val participantId = reviewer.id.value.toString()
        val existing = participants[participantId]
        // Only reviewers that come from a different group keep a reference to that group
        val originGroup = reviewer.membershipSource
            ?.takeIf { it.id != groupId }
            ?.let { GroupReviewRef(id = it.id.value.toString(), name = it.name) }

        // Reviewer data replaces the member entry's name and email, and isMember stays true only
        // if this id was already added as a member.
        participants[participantId] = GroupParticipantReport(
            id = participantId,
            fullName = reviewer.fullName,
            email = reviewer.email,
            isMember = existing?.isMember == true,
            reviewerState = reviewer.reviewerState,
            originGroup = originGroup,
        )
    }

    // Sorts by full name ignoring case, then by id, so "alice" comes before "Bob".
    return participants.values.sortedWith(compareBy({ it.fullName.lowercase() }, { it.id }))
}

internal fun GroupParticipantReport.render(): String {
    // Without an email, only the full name is shown.
    val identity = email?.let { "$fullName <$it>" } ?: fullName
    val memberLabel = if (isMember) "yes" else "no"
    val reviewerLabel = when (reviewerState) {
        ReviewerState.REGULAR -> "yes"
        ReviewerState.BACKUP -> "backup"
        ReviewerState.NONE -> "no"
    }
    // Empty when there is no membership source or it is this same group.
    val originLabel = originGroup?.let { " (from ${it.name})" }.orEmpty()

    return "$identity — member: $memberLabel, reviewer: $reviewerLabel$originLabel"
}

internal fun renderReviewInheritanceMode(value: ReviewInheritanceMode): String =
    when (value) {
        ReviewInheritanceMode.NONE -> "none"
        ReviewInheritanceMode.PARENT_BACKUP_REVIEW -> "parent backup review"
        ReviewInheritanceMode.PARENT_REVIEW_DELEGATED -> "delegated to parent"
    }
