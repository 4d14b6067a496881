/*
 * Serializable flags saying whether a group template may be edited or archived.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupTemplatePermissionsDto(
    val canEdit: Boolean,
    val canArchive: Boolean,
)
