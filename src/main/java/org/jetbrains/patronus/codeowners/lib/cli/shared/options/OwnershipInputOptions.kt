/*
 * Adds an optional path to a prebuilt ownership mapping on top of the scan-source options, and
 * checks that path while options are parsed.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.transformAll
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingFileFormat
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.extension

class OwnershipInputOptions(workDirProvider: () -> Path) : ScanSourceOptions() {
  /**
   * Only the last occurrence counts. After trimming, 'disabled' in any case gives null, while a
   * blank value, a missing file or an unsupported extension fails parsing.
   */
  val prebuiltMappingPath: Path? by option(
    "--prebuilt-mapping-path",
    envvar = "OWNERSHIP_PREBUILT_MAPPING_PATH",
    valueSourceKey = "ownership.prebuilt.mapping.path",
    help = "Path to ownership mapping created with 'owners generate mapping'",
  ).transformAll { all ->
    val value = (all.lastOrNull() ?: return@transformAll null).trim()
    if (value.equals("disabled", ignoreCase = true)) return@transformAll null
    if (value.isEmpty()) {
      fail("'--prebuilt-mapping-path' value must not be blank")
    }
    // Relative paths are made absolute against the directory returned by workDirProvider.
    val path = Path.of(value).toCliAbsolutePath(workDirProvider)
    if (!path.exists()) fail("Prebuilt mapping file does not exist: $path")
    try {
      // Called only to check the extension. Its result is discarded, and any exception turns into
      // the usage error below.
      OwnershipMappingFileFormat.fromExtension(path)
      path
    } catch (e: Exception) {
      // For example, 'map.txt' is reported as '.txt', and a file with no extension is reported as
      // 'no extension'.
      val extension = path.extension.takeIf { it.isNotBlank() }?.let { "'.$it'" } ?: "no extension"
      fail("Only .json, .yaml, or .yml file extensions are supported for prebuilt mapping, got $extension for '$path'")
    }
  }
}
