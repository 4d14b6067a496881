/*
 * Generates an ownership mapping for the repository root given by the context's resolver, saves it
 * unless disableMappingFile is set, and returns it; main runs this through runScript with a
 * default ScriptsContext.
 */
package org.jetbrains.patronus.codeowners.lib.scripts

import org.jetbrains.patronus.codeowners.lib.OwnershipMappingGenerator
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.runScript
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object RunOwnershipMappingGenerator {
    private val log: Logger = LoggerFactory.getLogger(RunOwnershipMappingGenerator::class.java)

    /**
     * Generates ownership mapping from OWNERSHIP file and optionally stores it by default.
     *
     * @param context execution context containing repository settings and mapping output configuration
     * @return generated ownership mapping entries
     */
    fun run(context: ScriptsContext): OwnershipMapping {
        log.info("Generating ownership mapping, writeToFile={}", !context.disableMappingFile)

        val repoRootResolver = context.createRepoRootResolver()
        // The mapping is rebuilt on every call and no saved mapping is ever loaded here.
        val mapping = OwnershipMappingGenerator.generateMapping(repoRootResolver)

        when {
            // Saving happens only when disableMappingFile is false; when it is true, the mapping
            // is still generated and returned but nothing is written.
            !context.disableMappingFile -> OwnershipMappingGenerator.saveMapping(
                repoRootResolver = repoRootResolver,
                mapping = mapping,
            )
        }

        log.info("Generated ownership mapping with {} entries", mapping.entries.size)
        return mapping
    }

    @JvmStatic
    fun main(args: Array<String>) = RunOwnershipMappingGenerator::class.simpleName!!.runScript {
        // The command-line args are ignored, so all settings come from the default ScriptsContext.
        run(ScriptsContext())
    }

}
