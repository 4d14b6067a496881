/*
 * Turns an ownership mapping into CODEOWNERS text by looking up each entry's group on the service
 * and listing the usernames of its members or effective reviewers.
 */
package org.jetbrains.patronus.codeowners.lib

import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.groups.GroupReviewerResolver
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping

/**
 * Shared body of the CODEOWNERS generators: one line `<rule> @user …` per mapping entry, in mapping
 * order (the last match wins there too), preceded by a `# <sourceFile>` comment wherever the source
 * file changes when comments are asked for. A negated entry gives its rule with no owners.
 */
internal object CodeOwnersRenderer {
    suspend fun render(
        mapping: OwnershipMapping,
        client: CodeOwnersClient,
        withComments: Boolean,
        mode: CodeOwnersGenerationMode,
        username: (GroupMember) -> String?,
    ): String {
        // Only the user list that the chosen mode reads is requested, together with ALIASES, which
        // is passed to the reference lookup below.
        val usersField = if (mode == CodeOwnersGenerationMode.MEMBERS) GroupListField.MEMBERS else GroupListField.REVIEWERS
        // All groups come from one getGroups call made before any line is written, and the same
        // list serves both the lookup and the reviewer resolver.
        val groups = client.getGroups(fields = setOf(usersField, GroupListField.ALIASES), limit = -1).items
        val groupsByReference = OwnershipGroupsExistenceValidator.buildGroupsByExactReference(groups)
        val reviewerResolver = GroupReviewerResolver(groups)
        // previousSource starts as null, so the first entry always gets its header comment with no
        // blank line before it.
        var previousSource: String? = null
        return buildString {
            for (entry in mapping.entries) {
                if (withComments && entry.sourceFile != previousSource) {
                    if (previousSource != null) appendLine()
                    appendLine("# ${entry.sourceFile}")
                }
                // This is updated for every entry, negated or not, so a header appears only when
                // the source file actually changes.
                previousSource = entry.sourceFile
                if (entry.rule.startsWith("!")) {
                    appendLine(entry.rule.removePrefix("!"))
                    continue
                }
                // One unknown group aborts the whole render with IllegalStateException, naming the
                // source file and the service URL.
                val group = groupsByReference[entry.owner.value]
                    ?: error("Group '${entry.owner.value}' referenced in ${entry.sourceFile} does not exist in service ${client.serviceUrl}")
                val users = when (mode) {
                    CodeOwnersGenerationMode.MEMBERS -> group.members.orEmpty()
                    CodeOwnersGenerationMode.REVIEWERS -> reviewerResolver.resolveEffectiveReviewers(group)
                }
                appendLine((listOf(entry.rule) + users.mapNotNull(username).distinct().map { "@$it" }).joinToString(" "))
            }
        }
    }
}
