/*
 * Delegates CODEOWNERS rendering to CodeOwnersRenderer. The only GitHub-specific part is the
 * selector, which names each user by githubUsername.
 */
package org.jetbrains.patronus.codeowners.lib.github

import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowners.lib.CodeOwnersRenderer
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping

/** Renders `.github/CODEOWNERS`: each group as its members' (or effective reviewers') GitHub usernames. */
object GitHubCodeOwnersGenerator {
    /**
     * mode chooses members or reviewers, and withComments is passed straight through to the
     * renderer.
     */
    suspend fun generate(
        mapping: OwnershipMapping,
        codeOwnersClient: CodeOwnersClient,
        withComments: Boolean = true,
        mode: CodeOwnersGenerationMode = CodeOwnersGenerationMode.MEMBERS,
    ): String = CodeOwnersRenderer.render(mapping, codeOwnersClient, withComments, mode) { it.githubUsername }
}
