/*
 * Gathers test ids and id regexes to exclude from the comparison. The DSL block fills two sets, so
 * a repeated id is stored once, and each getter returns a fresh list copy.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
open class TargetBranchComparatorExcludesConfig(
    init: TargetBranchComparatorExcludesConfig.() -> Unit = {}
) : BranchProtectionConfigDsl {
    private val _excludedIds: MutableSet<String> = mutableSetOf()
    private val _excludedRegexes: MutableSet<Regex> = mutableSetOf()

    init {
        this.init()
    }

    val excludedIds: List<String>
        get() = _excludedIds.toList()

    val excludedIdRegexes: List<Regex>
        get() = _excludedRegexes.toList()

    fun id(id: String) {
        _excludedIds.add(id)
    }

    fun idsMatching(regex: Regex) {
        _excludedRegexes.add(regex)
    }

    // Copies the entries of other into this instance and leaves other unchanged.
    internal fun merge(
        other: TargetBranchComparatorExcludesConfig,
    ) {
        _excludedIds.addAll(other._excludedIds)
        _excludedRegexes.addAll(other._excludedRegexes)
    }

    override fun validate() = Unit
}
