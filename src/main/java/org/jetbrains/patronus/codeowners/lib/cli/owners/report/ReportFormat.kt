/*
 * Formats the report can render; option parsing matches their lowercase names, ignoring case.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

enum class ReportFormat {
    HTML,
    TEXT,
    JSON,
}
