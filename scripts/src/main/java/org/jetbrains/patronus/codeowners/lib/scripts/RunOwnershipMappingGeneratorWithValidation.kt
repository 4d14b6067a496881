package org.jetbrains.patronus.codeowners.lib.scripts

import org.jetbrains.patronus.codeowners.lib.OwnershipGroupsExistenceValidator
import org.jetbrains.patronus.codeowners.lib.OwnershipMappingGenerator
import org.jetbrains.patronus.codeowners.lib.models.OwnershipGroupsValidationResult
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.reportValidationResult
import org.jetbrains.patronus.codeowners.lib.scripts.reporting.runScript
import org.slf4j.LoggerFactory

/**
 * Generates the ownership mapping, checks that its groups exist, writes it unless
 * disableMappingFile is set, and returns both the mapping and the group findings.
 */
internal object RunOwnershipMappingGeneratorWithValidation {

    private val log = LoggerFactory.getLogger(RunOwnershipMappingGeneratorWithValidation::class.java)

    suspend fun run(context: ScriptsContext): ValidationResult {
        log.info("Generating ownership mapping, writeToFile={}", !context.disableMappingFile)

        val repoRootResolver = context.createRepoRootResolver()
        log.info("Detected repository root: {}", repoRootResolver.resolve())

        val newMapping = OwnershipMappingGenerator.generateMapping(repoRootResolver)
        log.info("Generated ownership mapping with {} entries", newMapping.entries.size)

        log.info("Validating ownership groups")
        val codeOwnersClient = context.createCodeOwnersClient()
        // The client is closed as soon as group validation returns or throws, so it is not held
        // open during the file write.
        val groupValidationResult = codeOwnersClient.use {
            OwnershipGroupsExistenceValidator.validate(codeOwnersClient, newMapping)
        }
        log.info(
            "Ownership groups validation finished errors={} warnings={}",
            groupValidationResult.errors.size,
            groupValidationResult.warnings.size
        )

        // Unless disableMappingFile is set, the mapping is saved whatever the validation outcome;
        // errors and warnings are only reported to the caller, so a mapping with unknown groups
        // still reaches the file.
        if (!context.disableMappingFile) {
            log.info("Writing ownership mapping to file")
            OwnershipMappingGenerator.saveMapping(repoRootResolver, newMapping)
            log.info("Ownership mapping written to file")
        }

        return ValidationResult(
            resultingMapping = newMapping,
            groupValidation = groupValidationResult
        )
    }

    @JvmStatic
    fun main(args: Array<String>) = runScript(scriptName = RunOwnershipMappingGeneratorWithValidation::class.simpleName!!) {
        val result = run(ScriptsContext())

        // Only group existence is checked in this script, so the mapping validation slot is passed
        // as null.
        reportValidationResult(
            log = log,
            scriptName = RunOwnershipMappingGeneratorWithValidation::class.simpleName!!,
            mappingConsistency = null,
            groupValidation = result.groupValidation
        )
    }

    /**
     * Holds the generated mapping, paired with its group validation result.
     */
    data class ValidationResult(
        val resultingMapping: OwnershipMapping,
        val groupValidation: OwnershipGroupsValidationResult
    )
}
