/*
 * Request body carrying the name of an alias to add to a group.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class AddGroupAliasRequestDto(
    val name: String,
)
