/*
 * Holds three required string fields that kotlinx.serialization encodes under their property
 * names.
 */
package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

@Serializable
data class CodeCanvasTemplateDto(
    val id: String,
    val name: String,
    val namespaceId: String,
)
