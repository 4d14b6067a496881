/*
 * Lets callers fail the command through a function value, and each invocation throws rather than
 * returning normally.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import com.github.ajalt.clikt.core.Context

// Bound reference to Context.fail.
internal class SelectedDirectoryFailReference(private val context: Context) : (String) -> Nothing {
    override fun invoke(message: String): Nothing = context.fail(message)
}
