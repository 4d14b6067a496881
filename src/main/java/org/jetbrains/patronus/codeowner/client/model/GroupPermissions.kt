/*
 * Pairs two required flags, canEdit and canArchive, for a group.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupPermissions(
    val canEdit: Boolean,
    val canArchive: Boolean,
)
