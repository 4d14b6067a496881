/*
 * Describes a template attribute by id and key, flagged as required or optional.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateAttribute(
    val id: TemplateAttributeId,
    val key: String,
    val required: Boolean,
)
