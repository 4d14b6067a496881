/*
 * Carries archive options: an optional target group id, with every boolean option off by default.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupArchiveRequest(
  val targetGroupId: GroupId? = null,
  val transferNames: Boolean = false,
  val reparentSubgroups: Boolean = false,
  val autoCopyInheritedMetadata: Boolean = false,
)
