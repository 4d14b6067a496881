/*
 * Groups the ownership subcommands under one "owners" command that does no work itself, so Clikt
 * hands control to whichever registered child the user names. The help text sums up every child,
 * so a subcommand added or removed in the init block should also be reflected in that sentence.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners

import com.github.ajalt.clikt.command.CoreSuspendingNoOpCliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.subcommands
import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.BreakdownCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.coverage.CoverageCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings.FixWarningsCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.generate.GenerateCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.report.ReportCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.resolve.ResolveCommand
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.ValidateCommand

class OwnersCommand : CoreSuspendingNoOpCliktCommand(name = "owners") {

    override fun help(context: Context): String {
        return "Resolve owners for files, report per-owner breakdown, report directory coverage, validate ownership configuration, fix alias warnings, generate ownership artifacts, or generate an HTML report."
    }

    init {
        // Clikt lists subcommands in help output in this registration order.
        subcommands(
            ResolveCommand(),
            BreakdownCommand(),
            CoverageCommand(),
            ValidateCommand(),
            FixWarningsCommand(),
            GenerateCommand(),
            ReportCommand(),
        )
    }
}
