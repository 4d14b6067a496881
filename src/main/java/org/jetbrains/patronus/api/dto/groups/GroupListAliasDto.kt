/*
 * Serializable alias record holding a name and a normalizedName string, both non-null.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
data class GroupListAliasDto(
  val name: String,
  val normalizedName: String,
)
