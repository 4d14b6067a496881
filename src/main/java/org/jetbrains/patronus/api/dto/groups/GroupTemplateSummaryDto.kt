/*
 * Serializable summary record of a group template: its id, raw and normalized name, group count,
 * membership and edit settings, attribute list and archived flag.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
public data class GroupTemplateSummaryDto(
    @Serializable(with = UuidSerializer::class)
    public val id: UUID,
    public val name: String,
    public val normalizedName: String,
    public val groupCount: Int,
    public val minMembers: Int,
    public val allowEditByMembers: Boolean,
    public val managerRequired: Boolean,
    public val attributes: List<GroupTemplateAttributeDto>,
    public val archived: Boolean,
)
