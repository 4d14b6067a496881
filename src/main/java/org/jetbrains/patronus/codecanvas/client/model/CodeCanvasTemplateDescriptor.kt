/*
 * A template record holding its typed id, its name and its namespace id, built by the template DTO
 * mapper.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasTemplateDescriptor(
    val id: CodeCanvasTemplateId,
    val name: String,
    val namespaceId: CodeCanvasNamespaceId,
)
