/*
 * Sorts ERROR-severity validation problems ahead of all others, and problems in the same group
 * compare as equal.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblem
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblemSeverity

private class ErrorsLastComparator : Comparator<ValidationProblem> {
    override fun compare(a: ValidationProblem, b: ValidationProblem): Int {
        // Booleans compare with false before true, so ERROR against any other severity returns a
        // negative result.
        return compareValues(
            a.severity != ValidationProblemSeverity.ERROR,
            b.severity != ValidationProblemSeverity.ERROR
        )
    }
}
