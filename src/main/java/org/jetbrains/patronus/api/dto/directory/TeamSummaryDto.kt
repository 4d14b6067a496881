/*
 * Serializable summary of a team, holding its UUID, name, hierarchical name, an empty flag and an
 * optional parent UUID.
 */
package org.jetbrains.patronus.api.dto.directory

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * Both UUID fields use UuidSerializer; when decoding, a missing isEmpty becomes false and a
 * missing parentId becomes null.
 */
@Serializable
data class TeamSummaryDto(
    @Serializable(with = UuidSerializer::class) val id: UUID,
    val name: String,
    val hierarchicalName: String,
    val isEmpty: Boolean = false,
    @Serializable(with = UuidSerializer::class) val parentId: UUID? = null
)
