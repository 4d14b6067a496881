/*
 * Checks the repository's ownership state and returns the findings. An expected ownership mapping
 * is built from a repo root resolver, optionally compared against the generated mapping file, and
 * then passed, with a code owners client, to a group validator. The client is opened with use, so
 * it is closed once the group check ends and before the summary is logged. main runs the check
 * inside runScript and hands the results to the shared reporting helper.
 */
package org.jetbrains.patronus.codeowners.lib.scripts

import org.jetbrains.patronus.codeowners.lib.OwnershipGroupsExistenceValidator
import org.jetbrains.patronus.codeowners.lib.OwnershipMappingGenerator
import org.jetbrains.patronus.codeowners.lib.models.OwnershipGroupsValidationResult
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingConsistencyResult
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.reportValidationResult
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.runScript
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Runs validation and returns report.
 *
 * Modes:
 * - default: validates the generated mapping file
 * - disableMappingFile=true: validates the expected mapping only
 */
object RunOwnershipValidator {
    private val log: Logger = LoggerFactory.getLogger(RunOwnershipValidator::class.java)

    /**
     * mappingConsistency is null when disableMappingFile is set, because no comparison with a
     * mapping file is made then.
     */
    data class ValidationResult(
        val mapping: OwnershipMapping,
        val mappingConsistency: OwnershipMappingConsistencyResult?,
        val groupValidation: OwnershipGroupsValidationResult,
    )

    /**
     * Executes validation with the given context and returns a [ValidationResult].
     */
    suspend fun run(context: ScriptsContext = ScriptsContext()): ValidationResult {
        log.info(
            "Validating ownership state, mappingSource={}",
            if (context.disableMappingFile) "expected-only" else "generated-mapping-file"
        )
        val rootResolver = context.createRepoRootResolver()

        val (mapping, consistency, groupValidation) = context
            .createCodeOwnersClient()
            .use { codeOwnersClient ->
                // With disableMappingFile the generated mapping file is not read at all.
                val consistency = if (!context.disableMappingFile) {
                    OwnershipMappingGenerator.validateMapping(rootResolver)
                } else null
                // A computed consistency result already holds the expected mapping, so reusing it
                // avoids generating it twice. Without one, the mapping is generated straight from
                // the resolver.
                val expectedMapping = consistency?.expectedMapping ?: OwnershipMappingGenerator.generateMapping(rootResolver)
                val groupValidation = OwnershipGroupsExistenceValidator.validate(
                    codeOwnersClient = codeOwnersClient,
                    mapping = expectedMapping,
                )

                // The Triple lets all three values leave the use block together, and they are
                // destructured above.
                Triple(expectedMapping, consistency, groupValidation)
            }

        val result = ValidationResult(
            mapping = mapping,
            mappingConsistency = if (!context.disableMappingFile) {
                consistency
            } else null,
            groupValidation = groupValidation
        )

        // A missing consistency result is logged as true, so an expected-only run reports just the
        // group error count.
        log.info(
            "Ownership validation finished: mappingConsistent={}, groupErrors={}",
            result.mappingConsistency?.consistent ?: true,
            result.groupValidation.errors.size
        )
        return result
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // The non-null assertion holds because an object declaration always has a simple name,
        // used here as both script label and report title.
        runScript(RunOwnershipValidator::class.simpleName!!) {
            val result = run()
            reportValidationResult(
                log,
                RunOwnershipValidator::class.simpleName!!,
                result.mappingConsistency,
                result.groupValidation
            )
        }
    }
}
