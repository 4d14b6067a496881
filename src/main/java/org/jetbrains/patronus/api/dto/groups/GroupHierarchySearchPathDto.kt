package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Group hierarchy search path of a subject.
 * @property groupIds Ids of the groups on the search path.
 */
@Serializable
data class GroupHierarchySearchPathDto(
    val groupIds: List<@Serializable(with = UuidSerializer::class) UUID>
)
