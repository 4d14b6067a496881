/*
 * Serializable filter settings for a breakdown report; fields left unset default to null or false.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report

import kotlinx.serialization.Serializable

@Serializable
public data class BreakdownReportFilters(
  val directory: String? = null,
  val groupsQuery: String? = null,
  val myGroups: Boolean = false,
)
