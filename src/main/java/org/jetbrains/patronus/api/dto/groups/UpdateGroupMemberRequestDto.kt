/*
 * Serializable request body whose only field is the reviewer state to apply.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
public data class UpdateGroupMemberRequestDto(val reviewerState: ReviewerStateDto)
