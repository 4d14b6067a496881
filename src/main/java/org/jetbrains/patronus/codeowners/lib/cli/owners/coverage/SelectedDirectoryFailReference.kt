package org.jetbrains.patronus.codeowners.lib.cli.owners.coverage

import com.github.ajalt.clikt.core.Context

// Bound reference to Context.fail, used when resolving the selected directory in CoverageCommand.runCommand.
private class SelectedDirectoryFailReference(val receiver: Context) : (String) -> Nothing {
  /**
   * Return type Nothing holds because Context.fail throws rather than returning control.
   */
  override fun invoke(message: String): Nothing = receiver.fail(message)
}
