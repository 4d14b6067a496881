package org.jetbrains.patronus.codeowners.lib.cli.owners.report

/** Sorts teams by descending file count. */
class TeamDataFileCountComparator : Comparator<TeamData> {
    /**
     * Arguments are swapped so larger counts sort first; ties return 0.
     */
    override fun compare(a: TeamData, b: TeamData): Int = b.fileCount.compareTo(a.fileCount)
}
