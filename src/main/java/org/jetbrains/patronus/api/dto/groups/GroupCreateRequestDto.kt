/*
 * Carries the fields for creating a group, read through kotlinx.serialization, with each UUID,
 * including those in the member and reviewer lists, handled by UuidSerializer.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * JSON may omit parentGroupId, reviewerIds and delegateReviewToParent because they have defaults;
 * under default Json settings, description and managerId must still be present, even as null.
 */
@Serializable
data class GroupCreateRequestDto(
  val name: String,
  val description: String?,
  @Serializable(with = UuidSerializer::class)
  val templateId: UUID,
  @Serializable(with = UuidSerializer::class)
  val parentGroupId: UUID? = null,
  @Serializable(with = UuidSerializer::class)
  val managerId: UUID?,
  val memberIds: List<@Serializable(with = UuidSerializer::class) UUID>,
  val reviewerIds: List<@Serializable(with = UuidSerializer::class) UUID>? = null,
  val delegateReviewToParent: Boolean = false,
  val attributes: List<GroupAttributeInputDto>
)
