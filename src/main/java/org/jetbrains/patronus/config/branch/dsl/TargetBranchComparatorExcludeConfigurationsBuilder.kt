/*
 * Collects exclusion entries in call order, each holding either an exact configuration id or a
 * regex, and hands them out through build.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.intellij.lang.annotations.Language
import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorExcludeEntry

public class TargetBranchComparatorExcludeConfigurationsBuilder {
  private val excludeConfigurations = mutableListOf<TargetBranchComparatorExcludeEntry>()

  /**
   * Only configurationId is set; duplicates are kept as separate entries.
   */
  public fun excludeWithId(id: String) {
    excludeConfigurations.add(TargetBranchComparatorExcludeEntry(configurationId = id))
  }

  public fun excludeIfIdMatchesRegex(@Language("regexp") regex: String) {
    // Compile once so an invalid pattern fails here rather than later.
    regex.toRegex()

    excludeConfigurations.add(TargetBranchComparatorExcludeEntry(configurationIdRegex = regex))
  }

  /**
   * Returns the builder's own list, not a copy, in insertion order.
   */
  internal fun build(): List<TargetBranchComparatorExcludeEntry> = excludeConfigurations
}
