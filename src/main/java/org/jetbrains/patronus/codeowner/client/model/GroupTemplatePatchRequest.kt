/*
 * Builds a template update: updateMask is the only required field, while name, minMembers,
 * allowEditByMembers, managerRequired and attributes are nullable and default to null.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplatePatchRequest(
    val updateMask: List<TemplatePatchField>,
    val name: String? = null,
    val minMembers: Int? = null,
    val allowEditByMembers: Boolean? = null,
    val managerRequired: Boolean? = null,
    val attributes: List<GroupTemplateAttributeInput>? = null
)
