/*
 * Holds one team's report entry, with member count and manager name optional, plus its owned
 * rules.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable

@Serializable
data class TeamData(
  val name: String,
  val url: String,
  val memberCount: Int?,
  val managerName: String?,
  val fileCount: Int,
  val rules: List<OwnedRule>,
)
