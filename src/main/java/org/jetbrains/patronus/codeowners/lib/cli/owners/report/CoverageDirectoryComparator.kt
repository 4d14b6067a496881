package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import org.jetbrains.patronus.codeowners.lib.cli.shared.coverage.CoverageDirectory

/** Sorts directories alphabetically by their relative path. */
class CoverageDirectoryComparator : Comparator<CoverageDirectory> {
    /**
     * Delegates to the natural order of value; equal values compare as 0.
     */
    override fun compare(a: CoverageDirectory, b: CoverageDirectory): Int = a.value.compareTo(b.value)
}
