/*
 * Pairs a member's derived availability state with the list of availability events it comes with.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupMemberAvailabilityStatus(
    val state: DerivedAvailabilityState,
    val events: List<GroupMemberAvailabilityEvent>
)
