package org.jetbrains.patronus.codeowners.lib.scripts.auth

import java.awt.Desktop
import java.net.URI

import kotlinx.coroutines.CoroutineScope

internal class SpaceAccessTokenProviderObtainOAuthAccessTokenClosure2(
    private val authUrl: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Opens the system browser; this throws where no desktop is available, for example on a
        // headless machine.
        Desktop.getDesktop()
            .browse(URI.create(authUrl))
    }
}
