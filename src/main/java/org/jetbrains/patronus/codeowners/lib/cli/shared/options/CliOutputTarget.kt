/*
 * Report destination: either standard output or a file at a path.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import java.nio.file.Path

sealed interface CliOutputTarget {
  data object Stdout : CliOutputTarget

  data class File(val path: Path) : CliOutputTarget
}
