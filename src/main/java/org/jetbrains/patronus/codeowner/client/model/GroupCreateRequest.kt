/*
 * Holds the inputs for creating a group and rejects, at construction, review delegation combined
 * with direct reviewers or without a parent.
 */
package org.jetbrains.patronus.codeowner.client.model

/**
 * Parameters needed to create a new Patronus group.
 */
data class GroupCreateRequest(
  val name: String,
  val description: String?,
  val templateId: TemplateId,
  val parentGroupId: GroupId? = null,
  val managerId: DirectoryUserId?,
  val memberIds: List<DirectoryUserId>,
  val reviewerIds: List<DirectoryUserId>? = null,
  val delegateReviewToParent: Boolean = false,
  val attributes: List<GroupAttributeInput>
) {
  /**
   * Runs on every construction, including copy(), and throws IllegalArgumentException.
   */
  init {
    // With delegation on, reviewerIds must be null or empty, so true with one reviewer fails.
    require(delegateReviewToParent.not() || reviewerIds.isNullOrEmpty()) {
      "A group cannot have direct reviewers while delegating reviews to its parent"
    }
    // A parent without delegation is allowed.
    require(delegateReviewToParent.not() || parentGroupId != null) {
      "A group can delegate reviews only when it has a parent"
    }
  }
}
