/*
 * Sorts owner reports by fileCount from largest to smallest, because passing b before a reverses
 * compareValues, so 7 files sort before 3.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownOwnerReport

internal class OwnerFileCountDescendingComparator : Comparator<BreakdownOwnerReport> {
    override fun compare(a: BreakdownOwnerReport, b: BreakdownOwnerReport): Int {
        return compareValues(b.fileCount, a.fileCount)
    }
}
