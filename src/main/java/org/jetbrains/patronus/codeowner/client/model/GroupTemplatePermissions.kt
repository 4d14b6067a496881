/*
 * Bundles two required flags, canEdit and canArchive, with no defaults.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplatePermissions(
    val canEdit: Boolean,
    val canArchive: Boolean
)
