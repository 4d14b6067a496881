/*
 * Returns Clikt's localized default metavar for the given context, for use in option help text.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.core.Context

object TrimmedNonBlankValueMetavar : (Context) -> String {
  override fun invoke(context: Context): String = context.localization.defaultMetavar()
}
