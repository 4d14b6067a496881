/*
 * Serializable payload with one optional name that decodes as null when absent.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
public data class GroupTemplateUnarchiveRequestDto(
    public val name: String? = null,
)
