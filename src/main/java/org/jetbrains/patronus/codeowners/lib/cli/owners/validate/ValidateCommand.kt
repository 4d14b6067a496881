/*
 * Implements the `validate` subcommand, which checks ownership mappings against the code owners
 * service. runCommand runs a fixed sequence: resolve the repository root, load the ownership
 * mapping, and check through a code owners client that the referenced groups exist, optionally
 * under a required template. It then builds a report, may print TeamCity test messages, and
 * renders the report as text or JSON to the chosen output. The command exits with code 1 when the
 * report status is FAILED. The option delegates are read only inside runCommand, after Clikt has
 * parsed the command line.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.ProgramResult
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.convert
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import java.util.UUID
import jetbrains.buildServer.messages.serviceMessages.TestFailed
import jetbrains.buildServer.messages.serviceMessages.TestFinished
import jetbrains.buildServer.messages.serviceMessages.TestStarted
import org.jetbrains.patronus.codeowner.client.model.TemplateId
import org.jetbrains.patronus.codeowners.lib.OwnershipGroupsExistenceValidator
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblem
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblemSeverity
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationReport
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationStatus
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationTeamCityReportMode
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.buildValidationReport
import org.jetbrains.patronus.codeowners.lib.cli.shared.OwnershipCliCommand
import org.jetbrains.patronus.codeowners.lib.cli.shared.loadOwnershipMapping
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CliOutputFormat
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.CodeOwnersClientOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OutputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.OwnershipInputOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.RepositoryRootOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.writeRenderedOutput
import org.jetbrains.patronus.codeowners.lib.models.OwnershipGroupsValidationResult
import org.slf4j.LoggerFactory

class ValidateCommand : OwnershipCliCommand("validate") {
    
    private val log = LoggerFactory.getLogger(ValidateCommand::class.java)
    
    private val repositoryRootOptions by RepositoryRootOptions(workDirProvider)
    private val ownershipInputOptions by OwnershipInputOptions(workDirProvider)
    private val codeOwnersClientOptions by CodeOwnersClientOptions()
    private val outputOptions by OutputOptions(workDirProvider)
    
    /**
     * The choice keys are the lowercased enum names, and ignoreCase is set, so both `AUTO` and
     * `auto` select AUTO. AUTO is also the default when the flag is absent.
     */
    private val teamCityReportValue by option("--teamcity-report", help = "Emit TeamCity service messages reporting problems as test failures")
        .choice(ValidationTeamCityReportMode.values().associateBy { it.name.lowercase() }, ignoreCase = true)
        .default(ValidationTeamCityReportMode.AUTO, defaultForHelp = "auto")
    
    /**
     * There is no default, so the value is null when the flag is omitted, and it is passed to the
     * validator unchanged.
     */
    private val requiredTemplateIdValue by option("--required-template-id", help = "Require all referenced groups to belong to this template id")
        .convert {
            try {
                TemplateId(UUID.fromString(it))
            } catch (e: IllegalArgumentException) {
                // Turns a malformed UUID into a Clikt parameter error with this message, instead
                // of letting the IllegalArgumentException escape the parser.
                fail("Invalid '--required-template-id' value '$it': expected UUID")
            }
        }
    
    override fun help(context: Context): String =
        "Scan OWNERSHIP files in repository and report problems. Try also: `owners fix-warnings --help`"
    
    override suspend fun runCommand() {
        val repositoryRoot = repositoryRootOptions.resolveRepositoryRoot()
        val mapping = loadOwnershipMapping(
            repositoryRoot,
            ownershipInputOptions.scanSource,
            ownershipInputOptions.prebuiltMappingPath,
            MappingLoadFailReference(currentContext),
        )
        // `use` closes the client once validation returns or throws, because nothing after this
        // step needs the service.
        val groupValidation = codeOwnersClientOptions.createClient().use { codeOwnersClient ->
            OwnershipGroupsExistenceValidator.validate(
                codeOwnersClient = codeOwnersClient,
                mapping = mapping,
                requireTemplateId = requiredTemplateIdValue,
            )
        }
        
        val report = buildReport(groupValidation)
        
        // TeamCity messages are printed before the rendered report is written.
        emitTeamCityMessages(report)
        
        val rendered = render(report, outputOptions.format)
        writeRenderedOutput(
            outputOptions.outputTarget,
            rendered,
            { content -> echo(content) },
            log,
            "Validation report",
        )
        
        // The exit code is raised only after the report has been written, so a failing run still
        // produces its full output. FAILED status is decided by buildValidationReport.
        if (report.status == ValidationStatus.FAILED) {
            throw ProgramResult(1)
        }
    }

    private fun buildReport(groupValidation: OwnershipGroupsValidationResult): ValidationReport {
        val report = buildValidationReport(groupValidation)
        if (report.problems.isEmpty()) {
            log.info("Ownership validation passed without problems")
        } else {
            // The three numbers are logged as given by the report and are not computed here.
            log.info("Ownership validation detected {} problems, {} warn, {} errors", report.problems.size, report.warningCount, report.errorCount)
        }
        return report
    }
    
    private fun emitTeamCityMessages(report: ValidationReport) {
        // shouldEmit decides, per mode, whether any service messages are printed at all.
        if (!teamCityReportValue.shouldEmit()) {
            log.info("Skipping teamcity report, mode {}", teamCityReportValue)
            return
        }
        log.info("Reporting problems as TeamCity tests, mode {}", teamCityReportValue)
        
        // Only errors are reported as failed tests; warnings are not emitted
        report.problems.filter { it.severity == ValidationProblemSeverity.ERROR }
            .forEach { problem ->
                val testName = "ownership-validate.${problem.message}"
                // Each error prints a started, failed and finished message in that order, so
                // TeamCity records one failed test per error.
                println(TestStarted(testName, false, null))
                println(TestFailed(testName, problemDetail(problem)))
                println(TestFinished(testName, 1))
            }
    }
    
    private fun render(report: ValidationReport, format: CliOutputFormat): String =
        when (format) {
            CliOutputFormat.TEXT -> renderText(report)
            // JSON output uses the shared OwnershipCli.json instance and the report's generated
            // serializer.
            CliOutputFormat.JSON -> OwnershipCli.json.encodeToString(ValidationReport.serializer(), report)
        }
    
    private fun renderText(report: ValidationReport): String = buildString {
        appendLine("Summary:")
        // The enum name is lowercased, so FAILED prints as `failed`.
        appendLine(" * Status: ${report.status.name.lowercase()}")
        // Count lines appear only when nonzero, so a run with no problems prints just the status.
        if (report.errorCount > 0) {
            appendLine(" * Errors: ${report.errorCount}")
        }
        if (report.warningCount > 0) {
            appendLine(" * Warnings: ${report.warningCount}")
        }
        // Errors are listed before warnings regardless of their order in report.problems. Any
        // other severity is left out of the lists.
        val errors = report.problems.filter { it.severity == ValidationProblemSeverity.ERROR }
        val warnings = report.problems.filter { it.severity == ValidationProblemSeverity.WARNING }
        if (errors.isNotEmpty()) {
            appendLine()
            appendLine("Errors:")
            
            renderProblems(errors)
        }
        if (warnings.isNotEmpty()) {
            appendLine()
            appendLine("Warnings:")

            renderProblems(warnings)
        }
    }.trimEnd()
    
    /**
     * This is an extension on StringBuilder so that it appends into renderText's buildString
     * receiver. For example, a message `m` with files `a` and `b` renders ` * m. Referenced in
     * files:`, then `    * a` and `    * b`. A problem without files renders only ` * m`.
     */
    private fun StringBuilder.renderProblems(problems: List<ValidationProblem>) {
        problems.forEach { problem ->
            append(" * ${problem.message}")
            if (problem.sourceFiles.isNotEmpty()) {
                appendLine(". Referenced in files:")
                problem.sourceFiles.forEach { path -> appendLine("    * $path") }
            } else {
                appendLine()
            }
        }
    }

    /**
     * Builds the details text for a TeamCity failure. With no source files it is just the header
     * line `Referenced in files:`.
     */
    private fun problemDetail(problem: ValidationProblem): String = buildString {
        appendLine("Referenced in files:")
        problem.sourceFiles.forEach { appendLine(" * $it") }
    }.trimEnd()
}
