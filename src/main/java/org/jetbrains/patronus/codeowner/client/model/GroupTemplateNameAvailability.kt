/*
 * Wraps a single flag telling whether a group template name is available.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateNameAvailability(
    val available: Boolean,
)
