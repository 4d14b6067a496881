/*
 * Adds owner name as a tie-breaker to another comparator: the wrapped order decides unless it
 * reports equal, and then names compare in natural string order, so two owners that tie on the
 * wrapped order sort by name.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownOwnerReport

internal class ThenByOwnerNameComparator(private val previous: Comparator<BreakdownOwnerReport>) : Comparator<BreakdownOwnerReport> {
    override fun compare(a: BreakdownOwnerReport, b: BreakdownOwnerReport): Int {
        val previousCompare = previous.compare(a, b)
        return if (previousCompare != 0) previousCompare else compareValues(a.name, b.name)
    }
}
