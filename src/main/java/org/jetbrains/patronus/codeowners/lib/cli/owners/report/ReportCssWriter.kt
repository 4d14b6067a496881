/*
 * Appends the CSS constant as raw, unescaped text to a kotlinx.html Unsafe block.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.html.Unsafe

internal object ReportCssWriter : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        with(unsafe) {
            +CSS
        }
    }
}
