/*
 * Returns Clikt's localized default metavar as the placeholder that help text shows for a value.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate

import com.github.ajalt.clikt.core.Context

internal object TemplateIdMetavar : (Context) -> String {
    override fun invoke(context: Context): String = context.localization.defaultMetavar()
}
