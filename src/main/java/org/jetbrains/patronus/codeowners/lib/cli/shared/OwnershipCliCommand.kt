/*
 * Base for the ownership CLI commands. It adds a counted verbosity option, sets the root log level
 * from it, and then hands off to the subclass's runCommand. It also resolves a validated working
 * directory lazily and exposes it through workDirProvider.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext

import com.github.ajalt.clikt.command.CoreSuspendingCliktCommand
import com.github.ajalt.clikt.core.context
import com.github.ajalt.clikt.parameters.options.counted
import com.github.ajalt.clikt.parameters.options.option

import java.nio.file.Files
import java.nio.file.Path

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class OwnershipCliCommand(name: String) : CoreSuspendingCliktCommand(name) {

    companion object {
        private val log = LoggerFactory.getLogger(OwnershipCliCommand::class.java)
    }

    init {
        context {
            configureCliktValueSources()
        }
    }

    /**
     * Counts repeated flags, and clamp makes -vvvv give 3 (TRACE) instead of an error.
     */
    private val verbosity by option(
        "--verbose",
        "-v",
        help = "Enable diagnostic logging to stderr. Pass '-vv' for DEBUG and '-vvv' for TRACE",
        envvar = "OWNERSHIP_VERBOSE",
        valueSourceKey = "ownership.verbose",
    ).counted(limit = 3, clamp = true)

    // Resolved from the system property first, then the environment variable, then the current directory
    private val workDir: Path by lazy {
        val fromProperty = System.getProperty("ownership.workdir")
        if (!fromProperty.isNullOrBlank()) {
            log.debug("Using workdir from system property ownership.workdir='$fromProperty'")
            validateWorkDir(fromProperty)
        } else {
            val fromEnv = System.getenv("OWNERSHIP_WORKDIR")
            if (!fromEnv.isNullOrBlank()) {
                log.debug("Using workdir from environment variable OWNERSHIP_WORKDIR='$fromEnv'")
                validateWorkDir(fromEnv)
            } else {
                Path.of("").toAbsolutePath()
            }
        }
    }

    /**
     * Reading the lazy value inside the lambda defers resolution to the first call. A bad workdir
     * therefore fails there with an IllegalStateException, not when the command is constructed.
     */
    val workDirProvider: () -> Path = { workDir }

    /**
     * Final, so every command has its log level set before its own code runs and logs.
     */
    final override suspend fun run() {
        configureRootLogger(verbosity)
        runCommand()
    }

    protected abstract suspend fun runCommand()

    private fun configureRootLogger(verbosity: Int) {
        val loggerFactory = LoggerFactory.getILoggerFactory()
        // Only a logback context is adjusted, and with any other SLF4J backend the level stays as
        // it is.
        if (loggerFactory is LoggerContext) {
            val logger = loggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)
            val level = when (verbosity) {
                0 -> Level.WARN
                1 -> Level.INFO
                2 -> Level.DEBUG
                else -> Level.TRACE
            }
            logger.level = level
        }
    }

    /**
     * For example, a relative value like 'repo' fails the absolute check. '/tmp/../x' is
     * normalized to '/x' before the existence and directory checks.
     */
    private fun validateWorkDir(pathStr: String): Path {
        val path = Path.of(pathStr).normalize()
        check(path.isAbsolute) { "Workdir must be absolute, got: $path" }
        check(Files.exists(path)) { "Workdir does not exist: $path" }
        check(Files.isDirectory(path)) { "Workdir must be a directory, got: $path" }
        return path
    }
}
