package org.jetbrains.patronus.api.dto.directory

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * One applied directory sync update with its full diff; actor defaults to null.
 */
@Serializable
data class DirectorySyncUpdateDetailDto(
    val id: Long,
    val kind: DirectorySyncUpdateKindDto,
    val appliedAt: Instant,
    val actor: DirectorySyncUpdateActorDto? = null,
    val diff: DirectorySyncUpdateDiffDto,
)
