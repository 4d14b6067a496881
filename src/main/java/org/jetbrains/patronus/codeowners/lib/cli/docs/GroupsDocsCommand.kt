/*
 * Prints the groups concepts text stored in docs/groups.txt.
 */
package org.jetbrains.patronus.codeowners.lib.cli.docs

class GroupsDocsCommand : DocsTextCommand(
    name = "groups",
    helpText = "CodeOwners groups concepts",
    docName = "groups"
)
