/*
 * Holds an alias name and a flag telling whether it has usages.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupAlias(
  val name: String,
  val hasUsages: Boolean,
)
