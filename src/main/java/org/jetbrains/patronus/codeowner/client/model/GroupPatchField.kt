package org.jetbrains.patronus.codeowner.client.model

/**
 * A group field that a patch may change; sent as its camelCase [wireValue].
 */
public enum class GroupPatchField(internal val wireValue: String) {
    /**
     * The string, not the constant name, is what the update mask sends, so changing a string
     * changes the request.
     */
    NAME("name"),
    DESCRIPTION("description"),
    PARENT_GROUP_ID("parentGroupId"),
    DELEGATE_REVIEW_TO_PARENT("delegateReviewToParent"),
    MANAGER_ID("managerId"),
    EDITOR_IDS("editorIds"),
    ATTRIBUTES("attributes"),
}
