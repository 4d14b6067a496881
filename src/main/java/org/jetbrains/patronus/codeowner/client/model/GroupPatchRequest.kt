/*
 * Describes a partial group update: a required list of GroupPatchField values plus optional
 * properties, each defaulting to null when omitted.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupPatchRequest(
    val updateMask: List<GroupPatchField>,
    val name: String? = null,
    val description: String? = null,
    val parentGroupId: GroupId? = null,
    val delegateReviewToParent: Boolean? = null,
    val managerId: DirectoryUserId? = null,
    val editorIds: List<DirectoryUserId>? = null,
    val attributes: List<GroupAttributeInput>? = null,
)
