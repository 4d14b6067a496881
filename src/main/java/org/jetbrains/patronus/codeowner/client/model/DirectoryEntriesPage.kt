package org.jetbrains.patronus.codeowner.client.model

/**
 * One page of directory entries returned from a paginated SDK list method.
 *
 * Use [nextCursor] to request the following page. A null [nextCursor] means the current page is the last page.
 *
 * @property items Directory entries returned on this page.
 * @property nextCursor Cursor for the next page, or null when this page is the last page.
 */
data class DirectoryEntriesPage<T>(
    val items: List<T>,
    val nextCursor: String?,
)
