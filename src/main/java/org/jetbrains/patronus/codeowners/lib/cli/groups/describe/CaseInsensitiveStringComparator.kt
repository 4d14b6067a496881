/*
 * Orders strings by their lowercased forms, so strings differing only in case compare equal.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.describe

class CaseInsensitiveStringComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int =
        compareValues(
            a.lowercase(),
            b.lowercase(),
        )
}
