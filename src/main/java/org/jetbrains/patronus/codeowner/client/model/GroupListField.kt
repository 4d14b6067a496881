/*
 * Names fields a group list can carry. Each constant has its own internal wireValue string, which
 * is separate from the constant's name.
 */
package org.jetbrains.patronus.codeowner.client.model

public enum class GroupListField(internal val wireValue: String) {
    CALLER_ROLES("callerRoles"),
    TEMPLATE_ID("templateId"),
    TEMPLATE_NAME("templateName"),
    MEMBERS("members"),
    REVIEWERS("reviewers"),
    MANAGER("manager"),
    ALIASES("aliases"),
    ATTRIBUTES("attributes"),
    MATCH_REASONS("matchReasons"),
}
