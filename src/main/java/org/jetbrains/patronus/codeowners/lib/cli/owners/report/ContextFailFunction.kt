/*
 * Lets code that takes a failure callback abort the current Clikt command with its message; the
 * call never returns.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import com.github.ajalt.clikt.core.Context

/** Wraps [com.github.ajalt.clikt.core.Context.fail] as a function value. */
internal class ContextFailFunction(private val context: Context) : (String) -> Nothing {
    override fun invoke(message: String): Nothing = context.fail(message)
}
