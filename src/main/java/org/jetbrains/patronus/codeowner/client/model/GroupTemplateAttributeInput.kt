/*
 * One template attribute to send: a key, a required flag, and an id that defaults to null.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateAttributeInput(
    val id: TemplateAttributeId? = null,
    val key: String,
    val required: Boolean,
)
