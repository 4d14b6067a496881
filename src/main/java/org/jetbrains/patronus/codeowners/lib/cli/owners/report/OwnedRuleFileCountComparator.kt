package org.jetbrains.patronus.codeowners.lib.cli.owners.report

/** Sorts rules by descending file count. */
class OwnedRuleFileCountComparator : Comparator<OwnedRule> {
    /**
     * Arguments are swapped so larger counts sort first; ties return 0.
     */
    override fun compare(a: OwnedRule, b: OwnedRule): Int = b.fileCount.compareTo(a.fileCount)
}
