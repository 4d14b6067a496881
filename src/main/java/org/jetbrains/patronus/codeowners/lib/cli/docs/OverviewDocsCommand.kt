/*
 * Prints the overview text stored in docs/overview.txt.
 */
package org.jetbrains.patronus.codeowners.lib.cli.docs

class OverviewDocsCommand : DocsTextCommand(
    name = "overview",
    helpText = "An overview of the CodeOwners system",
    docName = "overview"
)
