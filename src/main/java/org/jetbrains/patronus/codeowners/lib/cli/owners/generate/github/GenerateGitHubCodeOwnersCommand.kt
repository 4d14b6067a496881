/*
 * Produces a GitHub CODEOWNERS file from repository ownership data. runCommand resolves the
 * repository root, then loads the ownership mapping by scanning or from a prebuilt mapping file,
 * as the input options choose. It renders that mapping through GitHubCodeOwnersGenerator using a
 * client built from the client options, then writes the text to the chosen target. Each option
 * delegate is parsed by Clikt before runCommand reads it.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.generate.github

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.loadOwnershipMapping
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.outputTargetOptional
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputTarget
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.github.GitHubCodeOwnersGenerator
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.slf4j.LoggerFactory

internal class GenerateGitHubCodeOwnersCommand : OwnershipCliCommand("github-codeowners") {
    private val log = LoggerFactory.getLogger(GenerateGitHubCodeOwnersCommand::class.java)

    /**
     * Both option groups receive the same workDirProvider, so the paths they accept use one common
     * working-directory source.
     */
    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider)
    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputTarget by option("--out", "-o", help = "Write generated CODEOWNERS to this file; use '-' for stdout")
        .outputTargetOptional(workDirProvider)

    /**
     * --with-comments and --no-comments set one boolean; it is true unless --no-comments is given.
     */
    private val comments by option("--with-comments", help = "Include source OWNERSHIP file comments in generated rules").flag(
        "--no-comments",
        default = true,
        defaultForHelp = "with comments"
    )

    /**
     * Choice keys are the lowercased enum names matched case-insensitively, so "Reviewers" and
     * "REVIEWERS" both select the same constant; omitting --mode yields MEMBERS.
     */
    private val mode by option("--mode", "-m", help = "Generate CODEOWNERS from members or reviewers")
        .choice(CodeOwnersGenerationMode.values().associateBy { it.name.lowercase() }, ignoreCase = true)
        .default(CodeOwnersGenerationMode.MEMBERS, defaultForHelp = "members")

    override fun help(context: Context): String =
        "Scan OWNERSHIP files in repository and generate '.github/CODEOWNERS'"

    override suspend fun runCommand() {
        val root = repositoryRootOptions.resolveRepositoryRoot()
        // Passing currentContext::fail lets loading errors go through Clikt's failure handling
        // instead of a separate error path.
        val mapping = loadOwnershipMapping(
            repositoryRoot = root,
            scanSource = ownershipInputOptions.scanSource,
            prebuiltMappingPath = ownershipInputOptions.prebuiltMappingPath,
            fail = currentContext::fail,
        )
        // The use block closes the client as soon as generation returns or throws, so it is no
        // longer open during the write.
        val rendered = codeOwnersClientOptions.createClient().use { codeOwnersClient ->
            GitHubCodeOwnersGenerator.generate(
                mapping = mapping,
                codeOwnersClient = codeOwnersClient,
                withComments = comments,
                mode = mode,
            )
        }
        // Without --out, output defaults to .github/CODEOWNERS resolved against the repository
        // root, not the working directory; the echo lambda is how a console target prints.
        writeRenderedOutput(
            outputTarget ?: CliOutputTarget.File(root.resolve(".github/CODEOWNERS")),
            rendered,
            { echo(it) },
            log,
            "GitHub CODEOWNERS",
        )
    }
}
