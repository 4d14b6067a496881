package org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report

import kotlinx.serialization.Serializable

/**
 * Record describing a single group.
 */
@Serializable
public data class DescribeReport(
  public val id: String,
  public val name: String,
  public val normalizedName: String,
  public val url: String,
  public val templateId: String,
  public val templateUrl: String,
  public val templateName: String,
  public val parent: DescribeGroupRef? = null,
  public val hasSubgroups: Boolean = false,
  public val subgroups: List<DescribeGroupRef> = emptyList(),
  public val description: String? = null,
  public val archived: Boolean,
  public val aliases: List<String> = emptyList(),
  public val attributes: List<DescribeAttribute> = emptyList(),
  public val manager: DescribePerson? = null,
  public val members: List<DescribePerson> = emptyList(),
  public val reviewers: List<DescribePerson> = emptyList(),
  public val reviewersDelegatedToParent: Boolean = false,
  public val editors: List<DescribePerson> = emptyList(),
)
