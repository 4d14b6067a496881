/*
 * Turns ownership validation results into log warnings and TeamCity test failures. A mapping file
 * that is out of date is shown as a unified diff from actual to expected content. Each group error
 * is listed with the files that reference it. When a problem is found, the process exits with code
 * 1 after every problem is reported; otherwise success is logged. A null mapping result skips that
 * check.
 */
package org.jetbrains.patronus.codeowners.lib.scripts.reporting

import com.github.difflib.DiffUtils
import com.github.difflib.UnifiedDiffUtils

import kotlin.system.exitProcess

import org.jetbrains.patronus.codeowners.lib.models.OwnershipGroupsValidationResult
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingConsistencyResult
import org.slf4j.Logger

fun reportValidationResult(
    log: Logger,
    scriptName: String,
    mappingConsistency: OwnershipMappingConsistencyResult?,
    groupValidation: OwnershipGroupsValidationResult,
) {
    var hasErrors = false

    if (mappingConsistency != null && !mappingConsistency.consistent) {
        hasErrors = true
        // Null actual content is diffed as empty, so the whole expected file appears as added
        // lines.
        val detail = renderUnifiedDiff(
            path = mappingConsistency.mappingFileRelative,
            actualContent = mappingConsistency.actualContent.orEmpty(),
            expectedContent = mappingConsistency.expectedContent,
        )
        log.warn(
            "Generated ownership mapping file '{}' is out of date, please apply diff to fix:\n\n{}",
            mappingConsistency.mappingFileRelative,
            detail,
        )
        reportErrorAsTest(
            scriptName = scriptName,
            testName = "Generated ownership mapping file is out of date",
            detail = "Generated ownership mapping file is out of date, apply diff to fix:\n\n$detail",
        )
    }

    // Each error becomes its own test named by its message, so two errors with the same message
    // give tests with the same name.
    groupValidation.errors.forEach { error ->
        hasErrors = true
        val detail = buildString {
            appendLine("${error.message}. Referenced in files:")
            error.sourceFiles.forEach { file ->
                appendLine(" * $file")
            }
        }
        log.warn(detail)
        reportErrorAsTest(
            scriptName = scriptName,
            testName = error.message,
            detail = detail,
        )
    }

    if (hasErrors) {
        // Runs only after every problem has been logged and reported; the JVM stops here, without
        // returning to the caller.
        exitProcess(1)
    } else {
        log.info("Ownership validation passed without errors")
    }
}

private fun renderUnifiedDiff(
    path: String,
    actualContent: String,
    expectedContent: String,
): String {
    if (actualContent == expectedContent) return ""

    val actualLines = toDiffLines(actualContent)
    val expectedLines = toDiffLines(expectedContent)

    val patch = DiffUtils.diff(actualLines, expectedLines)
    // Both headers use the same path, and each change is shown with 5 lines of context.
    return UnifiedDiffUtils.generateUnifiedDiff(path, path, actualLines, patch, 5).joinToString("\n")
}

/**
 * "".lines() gives one blank line, so empty text is mapped to no lines; otherwise the diff would
 * show a spurious blank-line change.
 */
private fun toDiffLines(value: String): List<String> = if (value.isEmpty()) emptyList() else value.lines()
