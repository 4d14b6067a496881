package org.jetbrains.patronus.codeowners.lib.scripts

import org.jetbrains.patronus.codeowners.lib.OwnershipMappingGenerator
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.runScript
import org.jetbrains.patronus.codeowners.lib.space.SpaceCodeOwnersGenerator
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Generates Space CODEOWNERS content from ownership mapping.
 *
 * Modes:
 * - default: load the generated mapping file and generate from it
 * - disableMappingFile=true: rebuild mapping from OWNERSHIP files and generate from it
 */
object RunSpaceCodeOwnersGenerator {
    private val log: Logger = LoggerFactory.getLogger(RunSpaceCodeOwnersGenerator::class.java)

    /**
     * Executes Space CODEOWNERS generation with the given context and returns the generated content as a [String].
     */
    suspend fun run(context: ScriptsContext = ScriptsContext()): String {
        log.info(
            "Generating Space CODEOWNERS, mappingSource={}",
            if (context.disableMappingFile) "rebuild-from-OWNERSHIP" else "generated-mapping-file"
        )
        val rootResolver = context.createRepoRootResolver()
        // The client is closed by use before the length is logged, and also when generation
        // throws.
        return context
            .createCodeOwnersClient()
            .use { codeOwnersClient ->
                val mapping = if (context.disableMappingFile) {
                    OwnershipMappingGenerator.generateMapping(rootResolver)
                } else {
                    OwnershipMappingGenerator.loadMappingStrict(rootResolver)
                }
                SpaceCodeOwnersGenerator.generate(
                    repoRootResolver = rootResolver,
                    mapping = mapping,
                    codeOwnersClient = codeOwnersClient,
                )
            }
            .also { content ->
                log.info("Generated Space CODEOWNERS with {} characters", content.length)
            }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        runScript(RunSpaceCodeOwnersGenerator::class.simpleName!!) {
            // The generated content is returned and discarded here; this entry point only logs its
            // length.
            run()
        }
    }
}
