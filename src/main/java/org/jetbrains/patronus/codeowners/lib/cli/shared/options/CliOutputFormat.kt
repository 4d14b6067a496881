/*
 * Report formats a command can emit, picked by the --format option.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

enum class CliOutputFormat {
  TEXT,
  JSON,
}
