/*
 * Lets loading code fail the command through a plain function value, and each call throws instead
 * of returning.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import com.github.ajalt.clikt.core.Context

// Bound reference to Context.fail.
internal class MappingLoadFailReference(private val context: Context) : (String) -> Nothing {
    override fun invoke(message: String): Nothing = context.fail(message)
}
