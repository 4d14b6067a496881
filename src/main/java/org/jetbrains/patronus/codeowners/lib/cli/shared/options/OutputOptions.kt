/*
 * Groups the report format and destination options shared by commands. The working-directory
 * provider is handed to outputTarget, which builds the destination.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import java.nio.file.Path

class OutputOptions(workDirProvider: () -> Path) : OptionGroup("Output") {
  /**
   * The choices are the lowercase enum names, matched ignoring case, so '-f JSON' and '-f json'
   * both pick JSON. Omitting the option gives TEXT.
   */
  val format: CliOutputFormat by option("--format", "-f", help = "Report format")
      .choice(
          CliOutputFormat.entries.associateBy { it.name.lowercase() },
          ignoreCase = true,
      )
      .default(CliOutputFormat.TEXT, "text")

  val outputTarget: CliOutputTarget by option("--out", "-o", help = "Write the report to this file instead of stdout; use '-' for stdout")
      .outputTarget(workDirProvider)
}
