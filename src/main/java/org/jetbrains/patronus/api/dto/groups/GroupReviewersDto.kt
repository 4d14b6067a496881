/*
 * Serializable variants of a group's reviewer setup, told apart by the serial names "REVIEWERS"
 * and "PARENT_DELEGATE": an explicit reviewer list, or delegation to a parent.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reviewership configuration of a group.
 */
@Serializable
sealed interface GroupReviewersDto {
    @Serializable
    @SerialName("REVIEWERS")
    data class Reviewers(val reviewers: List<GroupMemberDto>) : GroupReviewersDto

    @Serializable
    @SerialName("PARENT_DELEGATE")
    data class ParentDelegate(val reviewers: List<GroupMemberDto>? = null, val source: GroupRefDto? = null) :
        GroupReviewersDto {
        init {
            // Reviewers and source must come together; e.g. a reviewer list with a null source
            // throws IllegalArgumentException during construction or decoding.
            require((reviewers == null) == (source == null)) {
                "Delegated reviewer list and source must either both be present or both be absent"
            }
        }
    }
}
