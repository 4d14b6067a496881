package org.jetbrains.patronus.codeowners.lib.scripts

import org.jetbrains.patronus.codeowners.lib.OwnershipMappingGenerator
import org.jetbrains.patronus.codeowners.lib.github.GitHubCodeOwnersGenerator
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.runScript
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object RunGitHubCodeOwnersGenerator {
    private val log: Logger = LoggerFactory.getLogger(RunGitHubCodeOwnersGenerator::class.java)

    /**
     * Generates GitHub CODEOWNERS content from OWNERSHIP files.
     *
     * The script loads the ownership mapping from file, or generates it from OWNERSHIP files
     * when `disableMappingFile` is enabled.
     * Renders the final content without writing it anywhere.
     *
     * @param context execution context containing repository settings and mapping configuration
     * @return rendered GitHub CODEOWNERS content
     */
    suspend fun run(context: ScriptsContext = ScriptsContext()): String {
        log.info("Generating GitHub CODEOWNERS, mappingSource={}", "rebuild-from-OWNERSHIP".takeIf { context.disableMappingFile } ?: "generated-mapping-file")

        val repoRootResolver = context.createRepoRootResolver()
        // The client is closed by use once generation finishes or throws, so it never outlives
        // this call; the mapping is built inside the block only to keep it next to its single
        // consumer.
        val content = context
            .createCodeOwnersClient()
            .use { codeOwnersClient ->
                val mapping = when {
                    // Rebuilding from OWNERSHIP files skips the stored mapping entirely; otherwise
                    // the strict load is used, so a missing or unreadable mapping file stops the
                    // script instead of being regenerated.
                    context.disableMappingFile -> OwnershipMappingGenerator.generateMapping(repoRootResolver)
                    else -> OwnershipMappingGenerator.loadMappingStrict(repoRootResolver)
                }

                GitHubCodeOwnersGenerator.generate(
                    repoRootResolver = repoRootResolver,
                    mapping = mapping,
                    codeOwnersClient = codeOwnersClient,
                )
            }

        // Only the length is logged, keeping the rendered content out of the log; the caller gets
        // the full text.
        log.info("Generated GitHub CODEOWNERS with {} characters", content.length)
        return content
    }

    @JvmStatic
    fun main(args: Array<String>) = RunGitHubCodeOwnersGenerator::class.simpleName!!.runScript {
        run()
    }
}
