package org.jetbrains.patronus.codeowner.client.model

/**
 * Identifies a group template either by id or by name.
 */
sealed interface GroupTemplateLookup {
    /**
     * Each lookup carries exactly one key, either an id or a name, never both.
     */
    data class ById(val templateId: TemplateId) : GroupTemplateLookup

    /**
     * The name is used as given, with no normalizing here.
     */
    data class ByName(val templateName: String) : GroupTemplateLookup
}
