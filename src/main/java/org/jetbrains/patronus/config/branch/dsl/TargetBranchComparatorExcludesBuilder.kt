/*
 * Collects exclude entries for the target branch comparator, each naming either one configuration
 * id or an id regex.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.TargetBranchComparatorExcludeEntry

/**
 * Unlike the other builders, this class has no InRepositoryConfigurationDsl marker, so its blocks
 * can still reach outer builders' members implicitly.
 */
class TargetBranchComparatorExcludesBuilder {
    private val excludeConfigurations = mutableListOf<TargetBranchComparatorExcludeEntry>()

    fun excludeId(id: String) {
        excludeConfigurations += TargetBranchComparatorExcludeEntry(configurationId = id)
    }

    fun excludeIds(regex: Regex) {
        // Only the pattern text is stored, so regex options are dropped.
        excludeConfigurations += TargetBranchComparatorExcludeEntry(configurationIdRegex = regex.pattern)
    }

    fun build(): List<TargetBranchComparatorExcludeEntry> = excludeConfigurations
}
