/*
 * Chooses how the client authenticates; both current variants use the same API prefix, "app".
 */
package org.jetbrains.patronus.codeowner.client

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

sealed class CodeOwnersClientAuth(internal val apiPrefix: String) {
    @PatronusInternalAPI
    object InternalBearerToken: CodeOwnersClientAuth("app")

    class SpaceToken(val token: String): CodeOwnersClientAuth("app")
}
