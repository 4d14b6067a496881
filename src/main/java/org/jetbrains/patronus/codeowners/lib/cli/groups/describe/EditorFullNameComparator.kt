/*
 * Orders group editors by lowercased full name; names differing only in case compare as 0, so
 * stable sorts keep input order.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.describe

import org.jetbrains.patronus.codeowner.client.model.GroupEditor

class EditorFullNameComparator : Comparator<GroupEditor> {
    override fun compare(a: GroupEditor, b: GroupEditor): Int =
        compareValues(
            a.fullName.lowercase(),
            b.fullName.lowercase(),
        )
}
