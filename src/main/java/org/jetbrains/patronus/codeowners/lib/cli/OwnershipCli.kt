/*
 * Defines the root command of the command-line tool: it adds a --version flag, sets how messages
 * are printed and how the process exits, and registers the docs, groups and owners subcommands.
 * The root does no work of its own when invoked; each subcommand does the work. The companion's
 * main runs the suspending command inside runBlocking, so the calling thread waits until parsing
 * and the chosen subcommand finish.
 */
package org.jetbrains.patronus.codeowners.lib.cli

import com.github.ajalt.clikt.command.CoreSuspendingNoOpCliktCommand
import com.github.ajalt.clikt.command.main
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.PrintMessage
import com.github.ajalt.clikt.core.context
import com.github.ajalt.clikt.core.subcommands
import com.github.ajalt.clikt.parameters.options.eagerOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.codeowners.lib.cli.docs.DocsCommand
import org.jetbrains.patronus.codeowners.lib.cli.groups.GroupsCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.OwnersCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.configureCliktValueSources
import kotlin.system.exitProcess

class OwnershipCli : CoreSuspendingNoOpCliktCommand(name = "ownership-cli") {
    init {
        val uiVersion = OwnershipCliBuildProperties.version
        // Being eager, this flag is handled before other parameters are parsed, and throwing
        // PrintMessage makes Clikt print the version and exit with status 0.
        eagerOption(
            names = setOf("--version"),
            help = "Show the version and exit",
            action = { throw PrintMessage(uiVersion) },
        )
        context {
            configureCliktValueSources()
            // Messages with the err flag go to standard error, all others to standard output, and
            // a null message prints as an empty string.
            echoMessage = { _, message, newline, err ->
                val stream = if (err) System.err else System.out
                val text = message?.toString() ?: ""
                if (newline) {
                    stream.println(text)
                } else {
                    stream.print(text)
                }
            }
            // Clikt's main hands its exit status to this, so the JVM terminates with that code.
            exitProcess = ::exitProcess
        }
        subcommands(
            DocsCommand(),
            GroupsCommand(),
            OwnersCommand(),
        )
    }

    override fun help(context: Context): String =
        "Print CodeOwners docs, list groups, or work with repository owners."

    companion object {
        /**
         * Output is indented, and properties that still hold their default values are written too.
         */
        internal val json = Json { prettyPrint = true; encodeDefaults = true }

        @JvmStatic
        fun main(args: Array<String>) {
            // Blocks until the command completes, running its coroutines on the Default
            // dispatcher.
            runBlocking(Dispatchers.Default) {
                OwnershipCli().main(args)
            }
        }
    }
}
