package org.jetbrains.patronus.codeowners.lib.cli.owners.coverage

import com.github.ajalt.clikt.core.Context

// Bound reference to Context.fail, used by CoverageCommand.runCommand.
internal class RunCommandFailReference(val receiver: Context) : (String) -> Nothing {
  /**
   * Never returns normally: Context.fail always throws, so this fits Nothing-typed expressions.
   */
  override fun invoke(message: String): Nothing = receiver.fail(message)
}
