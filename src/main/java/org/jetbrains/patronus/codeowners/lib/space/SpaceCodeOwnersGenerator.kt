/*
 * Produces CODEOWNERS text from an ownership mapping by handing all rendering to
 * CodeOwnersRenderer and supplying only how a resolved user becomes an owner token, here its
 * spaceUsername.
 */
package org.jetbrains.patronus.codeowners.lib.space

import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowners.lib.CodeOwnersRenderer
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping

/** Renders `.space/CODEOWNERS`: each group as its members' (or effective reviewers') Space usernames. */
object SpaceCodeOwnersGenerator {
    /**
     * Suspends because client is passed through to the renderer; mode picks members or effective
     * reviewers.
     */
    suspend fun generate(
        mapping: OwnershipMapping,
        client: CodeOwnersClient,
        includeComments: Boolean = true,
        mode: CodeOwnersGenerationMode = CodeOwnersGenerationMode.MEMBERS,
    ): String = CodeOwnersRenderer.render(mapping, client, includeComments, mode) { it.spaceUsername }
}
