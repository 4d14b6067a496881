/*
 * Bundles a group template's settings, attribute list, active group count, caller permissions and
 * archived flag into one kotlinx-serializable value.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class GroupTemplateDetailDto(
    @Serializable(with = UuidSerializer::class)
    val id: UUID,
    val name: String,
    val normalizedName: String,
    val minMembers: Int,
    val allowEditByMembers: Boolean,
    val managerRequired: Boolean,
    val attributes: List<GroupTemplateAttributeDto>,
    val activeGroupCount: Int,
    val callerPermissions: GroupTemplatePermissionsDto,
    val archived: Boolean,
)
