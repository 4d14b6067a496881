package org.jetbrains.patronus.codeowner.client.model

/**
 * One page of group names; a null nextCursor means the last page.
 */
public data class GroupNamesPage(val items: List<GroupNameItem>, val nextCursor: String?)
