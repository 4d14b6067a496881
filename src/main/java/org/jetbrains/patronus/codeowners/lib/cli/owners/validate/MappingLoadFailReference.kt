/*
 * Wraps a Clikt context as a message-to-Nothing function, so any call aborts the command through
 * context.fail.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate

import com.github.ajalt.clikt.core.Context

internal class MappingLoadFailReference(
    private val context: Context,
) : (String) -> Nothing {
    override fun invoke(message: String): Nothing = context.fail(message)
}
