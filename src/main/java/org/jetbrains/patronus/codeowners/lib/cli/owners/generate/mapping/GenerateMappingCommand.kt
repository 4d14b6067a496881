/*
 * Scans a repository's OWNERSHIP files and writes them as one serialized mapping, as the "mapping"
 * CLI subcommand. runCommand resolves the repository root, runs the scanner chosen for the
 * configured scan source on the IO dispatcher, and renders the result as JSON or YAML. It then
 * hands the text, the output target, an echo callback and the logger to the shared
 * writeRenderedOutput. The option values are read only inside runCommand.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.generate.mapping

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.patronus.codeowners.lib.OwnershipMappingSerializer
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.ScanSourceOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.outputTarget
import org.jetbrains.patronus.codeowners.lib.cli.shared.selectScanner
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingFileFormat
import org.slf4j.LoggerFactory

/**
 * Generates a single mapping file from source OWNERSHIP files.
 */
internal class GenerateMappingCommand : OwnershipCliCommand(name = "mapping") {
    private val log = LoggerFactory.getLogger(GenerateMappingCommand::class.java)
    /**
     * Takes workDirProvider, as the --out option does, and is read through resolveRepositoryRoot
     * at the start of runCommand.
     */
    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    private val scanSourceOptions by ScanSourceOptions()

    /** Target serialization format. JSON is the default. */
    private val format by option(
        "--format",
        "-f",
        help = "Generated mapping format: json or yaml",
    ).choice(
        OwnershipMappingFileFormat.entries.associateBy { it.name.lowercase() },
        ignoreCase = true,
    ).default(OwnershipMappingFileFormat.JSON)

    /** Output target for the rendered mapping. */
    private val outputTarget by option(
            "--out",
            "-o",
            help = "Write the generated mapping to this file; use '-' for stdout",
        ).outputTarget(workDirProvider)

    override fun help(context: Context) = "Scan OWNERSHIP files in repository and generate a single mapping file"

    override suspend fun runCommand() {
        val repositoryRoot = repositoryRootOptions.resolveRepositoryRoot()
        // The scan runs in withContext(Dispatchers.IO), so file scanning stays off the caller's
        // dispatcher while the coroutine waits for the mapping.
        val mapping =
            withContext(Dispatchers.IO) {
                // Pick the scanner for the configured scan source and run it.
                selectScanner(repositoryRoot, scanSourceOptions.scanSource).scan()
            }

        // Serialize into the requested format.
        val rendered =
            when (format) {
                // This when is an expression over the enum, so it must cover every entry; adding a
                // format to OwnershipMappingFileFormat will not compile until it gets a branch
                // here.
                OwnershipMappingFileFormat.JSON -> OwnershipMappingSerializer.buildJson(mapping)
                OwnershipMappingFileFormat.YAML -> OwnershipMappingSerializer.buildYaml(mapping)
            }

        // The writer gets this command's echo as a lambda and "Ownership mapping" as a label, next
        // to the target parsed from --out.
        writeRenderedOutput(
            outputTarget,
            rendered,
            { echo(it) },
            log,
            "Ownership mapping",
        )
    }
}
