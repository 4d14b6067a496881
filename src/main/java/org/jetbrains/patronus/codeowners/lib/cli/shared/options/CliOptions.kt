/*
 * Clikt extension functions that turn raw string options and arguments into checked values:
 * trimmed non-blank strings, output targets and absolute paths. Relative paths are resolved
 * against a working directory that a provider supplies only when needed, then normalized. Each
 * check calls fail, which stops conversion with the given message. outputTarget builds on
 * outputTargetOptional, which first applies trimmedNonBlankValue, so blank values are rejected
 * before any path handling.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.parameters.arguments.ProcessedArgument
import com.github.ajalt.clikt.parameters.arguments.convert
import com.github.ajalt.clikt.parameters.options.NullableOption
import com.github.ajalt.clikt.parameters.options.OptionWithValues
import com.github.ajalt.clikt.parameters.options.convert
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.transform.TransformContext
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.isReadable
import kotlin.io.path.isRegularFile
import kotlin.io.path.isSymbolicLink
import kotlin.io.path.isWritable

/**
 * When the option is absent the result is Stdout, and help text shows "stdout" as the default.
 */
fun NullableOption<String, String>.outputTarget(
  workDirProvider: () -> Path,
): OptionWithValues<CliOutputTarget, CliOutputTarget, CliOutputTarget> =
  outputTargetOptional(workDirProvider).default(CliOutputTarget.Stdout, defaultForHelp = "stdout")

fun NullableOption<String, String>.outputTargetOptional(
  workDirProvider: () -> Path,
): NullableOption<CliOutputTarget, CliOutputTarget> {
  return trimmedNonBlankValue()
    .convert {
      // "-" selects standard output
      if (it.trim() == "-") {
        return@convert CliOutputTarget.Stdout
      }
      val path = Path.of(it)
      val absolutePath = path.toCliAbsolutePath(workDirProvider)
      // Only an existing directory is rejected; a missing path or an existing file is accepted, so
      // with work dir /w the value "out/r.txt" becomes File(/w/out/r.txt).
      if (absolutePath.isDirectory()) {
        fail("'$name' value must not be a directory")
      }
      CliOutputTarget.File(absolutePath)
    }
}

fun NullableOption<String, String>.trimmedNonBlankValue(): NullableOption<String, String> {
  return convert {
    it.trim().also {
      if (it.isEmpty()) {
        fail("'$name' value must not be blank")
      }
    }
  }
}

fun ProcessedArgument<String, String>.trimmedNonBlankValue(): ProcessedArgument<String, String> {
  return convert {
    it.trim().also {
      if (it.isEmpty()) {
        fail("$name value must not be blank")
      }
    }
  }
}

/**
 * With every flag left at its default, the only effect is conversion to an absolute, normalized
 * path.
 */
fun NullableOption<String, String>.cliPath(
  workDirProvider: () -> Path,
  mustExist: Boolean = false,
  canBeFile: Boolean = true,
  canBeDir: Boolean = true,
  mustBeWritable: Boolean = false,
  mustBeReadable: Boolean = false,
  canBeSymlink: Boolean = true,
  absoluteOnly: Boolean = false,
): NullableOption<Path, Path> {
  return convert {
    convertPath(name, it, absoluteOnly, workDirProvider, mustExist, canBeFile, canBeDir, mustBeWritable, mustBeReadable, canBeSymlink)
  }
}

fun ProcessedArgument<String, String>.cliPath(
  workDirProvider: () -> Path,
  mustExist: Boolean = false,
  canBeFile: Boolean = true,
  canBeDir: Boolean = true,
  mustBeWritable: Boolean = false,
  mustBeReadable: Boolean = false,
  canBeSymlink: Boolean = true,
  absoluteOnly: Boolean = false,
): ProcessedArgument<Path, Path> {
  return convert {
    convertPath(name, it, absoluteOnly, workDirProvider, mustExist, canBeFile, canBeDir, mustBeWritable, mustBeReadable, canBeSymlink)
  }
}

private fun TransformContext.convertPath(
  name: String,
  rawValue: String,
  absoluteOnly: Boolean,
  workDirProvider: () -> Path,
  mustExist: Boolean,
  canBeFile: Boolean,
  canBeDir: Boolean,
  mustBeWritable: Boolean,
  mustBeReadable: Boolean,
  canBeSymlink: Boolean,
): Path {
  val original = Path.of(rawValue)

  // Checked on the raw path, because after resolution every path is absolute and this test could
  // never fail.
  if (absoluteOnly && !original.isAbsolute) {
    fail("$name \"$original\" is not absolute.")
  }

  val absolute = original.toCliAbsolutePath(workDirProvider)

  // Checks run in this fixed order, so the message reports the first rule broken; isRegularFile
  // and isDirectory follow symlinks, so a link to a directory counts as a directory.
  if (mustExist && !absolute.exists()) {
    fail("$name \"$absolute\" does not exist.")
  }
  if (!canBeFile && absolute.isRegularFile()) {
    fail("$name \"$absolute\" is a file.")
  }
  if (!canBeDir && absolute.isDirectory()) {
    fail("$name \"$absolute\" is a directory.")
  }
  if (mustBeWritable && !absolute.isWritable()) {
    fail("$name \"$absolute\" is not writable.")
  }
  if (mustBeReadable && !absolute.isReadable()) {
    fail("$name \"$absolute\" is not readable.")
  }
  // Only the final path element is tested; links in parent directories are not detected.
  if (!canBeSymlink && absolute.isSymbolicLink()) {
    fail("$name \"$absolute\" is a symlink.")
  }
  return absolute
}

/**
 * The provider is called only for relative paths; with work dir /repo, "../x/./y" becomes /x/y,
 * and normalize does not resolve symlinks.
 */
fun Path.toCliAbsolutePath(workDirProvider: () -> Path): Path {
  return if (isAbsolute) normalize()
  else workDirProvider().resolve(this).normalize()
}

fun Path.toCliAbsolutePath(workDir: Path): Path {
  return toCliAbsolutePath { workDir }
}
