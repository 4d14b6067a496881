package org.jetbrains.patronus.codeowners.lib.scripts.auth

import io.ktor.http.Parameters

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal class SpaceAccessTokenProviderObtainOAuthAccessTokenParamsClosure(
    private val callbackResult: CompletableDeferred<Parameters>
) : suspend (CoroutineScope) -> Parameters {
    /**
     * Suspends until the callback route completes the deferred, so the caller waits for exactly
     * one browser redirect.
     */
    override suspend fun invoke(scope: CoroutineScope): Parameters =
        callbackResult.await()
}
