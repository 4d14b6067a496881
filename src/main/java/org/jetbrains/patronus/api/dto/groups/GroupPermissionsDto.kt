/*
 * Serializable flags saying whether a group may be edited or archived.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupPermissionsDto(
    val canEdit: Boolean,
    val canArchive: Boolean,
)
