/*
 * Groups three generation subcommands under a "generate" command that does no work itself. Clikt
 * parses the command line and runs whichever registered subcommand is named after "generate".
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.generate

import com.github.ajalt.clikt.command.CoreSuspendingNoOpCliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.subcommands
import org.jetbrains.patronus.codeowners.lib.cli.owners.generate.github.GenerateGitHubCodeOwnersCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.generate.mapping.GenerateMappingCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.generate.space.GenerateSpaceCodeOwnersCommand

class GenerateCommand : CoreSuspendingNoOpCliktCommand("generate") {
    /**
     * Subcommands are registered in the initializer so they are already attached when Clikt parses
     * arguments.
     */
    init {
        subcommands(
            GenerateMappingCommand(),
            GenerateGitHubCodeOwnersCommand(),
            GenerateSpaceCodeOwnersCommand(),
        )
    }

    override fun help(context: Context): String =
        "Scan OWNERSHIP files in repository and generate mapping or CODEOWNERS artifacts"
}
