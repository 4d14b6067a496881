package org.jetbrains.patronus.codeowners.lib.cli.shared

import kotlin.io.path.createParentDirectories
import kotlin.io.path.writeText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputTarget
import org.slf4j.Logger

/**
 * Writes a rendered report to stdout or to [CliOutputTarget.File], creating parent directories as needed.
 *
 * @param outputTarget Desired output. `null` is treated as [CliOutputTarget.Stdout].
 * @param rendered Fully rendered payload.
 * @param stdout Invoked at most once with the full [rendered] string when [outputTarget] is [CliOutputTarget.Stdout].
 * @param log Logger for success lines when written to a file.
 * @param outputDescription Human-readable label used in the log line when writing to disk.
 */
suspend fun writeRenderedOutput(
  outputTarget: CliOutputTarget?,
  rendered: String,
  stdout: (String) -> Unit,
  log: Logger,
  outputDescription: String,
) {
  // A null target falls back to stdout, so callers can pass an unset option straight through.
  val effectiveOutputTarget = outputTarget ?: CliOutputTarget.Stdout
  if (effectiveOutputTarget == CliOutputTarget.Stdout) {
    stdout(rendered)
    return
  }

  // Any target that is not Stdout is treated as File here; a new CliOutputTarget variant would
  // fail this cast at runtime.
  val outputPath = (effectiveOutputTarget as CliOutputTarget.File).path
  // File creation and writing block, so they run on the IO dispatcher rather than the caller's
  // thread.
  withContext(Dispatchers.IO) {
    outputPath.createParentDirectories()
    outputPath.writeText(rendered)
  }

  // Logged only after the write completes, so a failed write never produces a success line.
  log.info("{} written to {}", outputDescription, outputPath)
}
