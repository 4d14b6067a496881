/*
 * Holds a keyed attribute value alongside its direct and inherited values, with inherited,
 * template-required and missing-value flags.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupAttribute(
  val key: String,
  val value: String?,
  val directValue: String? = null,
  val inheritedValue: String? = null,
  val inherited: Boolean = false,
  val requiredByTemplate: Boolean,
  val missingValue: Boolean,
)
