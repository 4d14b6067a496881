/*
 * Prints the ownership file text stored in docs/ownership-files.txt.
 */
package org.jetbrains.patronus.codeowners.lib.cli.docs

class OwnershipFilesDocsCommand : DocsTextCommand(
    name = "ownership-files",
    helpText = "OWNERSHIP file format and owner resolution logic",
    docName = "ownership-files",
)
