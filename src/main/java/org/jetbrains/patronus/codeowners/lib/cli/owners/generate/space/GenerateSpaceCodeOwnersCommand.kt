/*
 * Implements a command-line subcommand that builds Space CODEOWNERS text from OWNERSHIP data and
 * writes it out. The repository root is resolved first, and the ownership mapping is loaded from
 * it either by scanning or from a prebuilt mapping file. A code owners client then generates the
 * rendered text, using the comment flag and the generation mode. The client is closed as soon as
 * generation ends. The output goes to the `--out` target, or to `.space/CODEOWNERS` under the root
 * when none is given.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.generate.space

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.loadOwnershipMapping
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputTarget
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.outputTargetOptional
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.jetbrains.patronus.codeowners.lib.space.SpaceCodeOwnersGenerator
import org.slf4j.LoggerFactory

class GenerateSpaceCodeOwnersCommand :
    OwnershipCliCommand(
        name = "space-codeowners",
    ) {
    private val log = LoggerFactory.getLogger(GenerateSpaceCodeOwnersCommand::class.java)

    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider = workDirProvider)
    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider = workDirProvider)
    private val codeOwnersClientOptions by CodeOwnersClientOptions()

    private val outputTarget by option("--out", "-o", help = "Write generated CODEOWNERS to this file; use '-' for stdout")
        .outputTargetOptional(workDirProvider)

    /**
     * Comments are included by default, `--with-comments` sets the flag to true and
     * `--no-comments` sets it to false.
     */
    private val comments by option("--with-comments", help = "Include source OWNERSHIP file comments in generated rules")
        .flag("--no-comments", default = true, defaultForHelp = "with comments")

    /**
     * Each choice key is an enum entry's lowercased name, and matching ignores case, so both
     * "members" and "MEMBERS" select MEMBERS, which is also the default.
     */
    private val mode by option("--mode", "-m", help = "Generate CODEOWNERS from members or reviewers")
        .choice(
            CodeOwnersGenerationMode.entries.associateBy { it.name.lowercase() },
            ignoreCase = true
        )
        .default(CodeOwnersGenerationMode.MEMBERS, defaultForHelp = "members")

    override fun help(context: Context): String = "Scan OWNERSHIP files in repository and generate '.space/CODEOWNERS'"

    override suspend fun runCommand() {
        val repositoryRoot = repositoryRootOptions.resolveRepositoryRoot()
        // Load errors are passed to Clikt's `fail`, which throws and ends the command before any
        // client is created.
        val mapping = loadOwnershipMapping(
            repositoryRoot = repositoryRoot,
            scanSource = ownershipInputOptions.scanSource,
            prebuiltMappingPath = ownershipInputOptions.prebuiltMappingPath,
            fail = currentContext::fail,
        )
        // `use` closes the client once `generate` returns or throws, so the client never outlives
        // this block.
        val rendered = codeOwnersClientOptions.createClient().use { codeOwnersClient ->
            SpaceCodeOwnersGenerator.generate(
                mapping = mapping,
                client = codeOwnersClient,
                includeComments = comments,
                mode = mode,
            )
        }

        // The default path is resolved against the repository root, not the working directory,
        // when `--out` is omitted.
        val target = outputTarget ?: CliOutputTarget.File(repositoryRoot.resolve(".space/CODEOWNERS"))
        // `echo` is passed as the writer for stdout output, and the label names this output in
        // what `writeRenderedOutput` logs.
        writeRenderedOutput(
            target,
            rendered,
            { echo(it) },
            log,
            "Space CODEOWNERS",
        )
    }
}
