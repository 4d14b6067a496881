/*
 * Orders teams by descending file count: the arguments are swapped, so a team with 5 files comes
 * before one with 3.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

private class TeamFileCountComparator : Comparator<TeamData> {
    override fun compare(a: TeamData, b: TeamData): Int {
        return compareValues(b.fileCount, a.fileCount)
    }
}
