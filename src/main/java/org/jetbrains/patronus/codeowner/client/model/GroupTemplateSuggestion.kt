/*
 * Pairs a required TemplateId with a required name; neither has a default.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateSuggestion(
    val id: TemplateId,
    val name: String
)
