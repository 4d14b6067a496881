package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

/**
 * One page of directory entries (users or teams); a null nextCursor means the last page.
 */
@Serializable
data class DirectorySearchResponseDto<T>(
    val items: List<T>,
    val nextCursor: String?,
)
