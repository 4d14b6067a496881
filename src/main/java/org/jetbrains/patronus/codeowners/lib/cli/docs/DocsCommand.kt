/*
 * Groups the three docs subcommands under one docs command that does nothing by itself; each
 * subcommand prints a bundled text resource.
 */
package org.jetbrains.patronus.codeowners.lib.cli.docs

import com.github.ajalt.clikt.command.CoreSuspendingNoOpCliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.subcommands

class DocsCommand : CoreSuspendingNoOpCliktCommand(name = "docs") {
    init {
        subcommands(
            OverviewDocsCommand(),
            GroupsDocsCommand(),
            OwnershipFilesDocsCommand(),
        )
    }

    override fun help(context: Context): String =
        "Brief CodeOwners concepts description"
}
