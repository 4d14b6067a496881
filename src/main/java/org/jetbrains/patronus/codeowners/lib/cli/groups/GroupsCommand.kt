/*
 * Bundles the list and describe subcommands under one "groups" command; being a no-op command, it
 * only hands each invocation on to the chosen subcommand.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups

import com.github.ajalt.clikt.command.CoreSuspendingNoOpCliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.subcommands
import org.jetbrains.patronus.codeowners.lib.cli.groups.describe.DescribeCommand
import org.jetbrains.patronus.codeowners.lib.cli.groups.list.ListCommand

class GroupsCommand : CoreSuspendingNoOpCliktCommand(name = "groups") {
    init {
        subcommands(
            ListCommand(),
            DescribeCommand(),
        )
    }

    /**
     * Supplies the summary Clikt prints for this command in help output.
     */
    override fun help(context: Context): String =
        "List groups available in the CodeOwners service or describe one group in detail."
}
