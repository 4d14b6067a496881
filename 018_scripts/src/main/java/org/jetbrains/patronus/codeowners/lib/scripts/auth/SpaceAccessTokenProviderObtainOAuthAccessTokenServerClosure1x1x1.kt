package org.jetbrains.patronus.codeowners.lib.scripts.auth

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext

import kotlinx.coroutines.CompletableDeferred

internal class SpaceAccessTokenProviderObtainOAuthAccessTokenServerClosure1x1x1(
    private val callbackResult: CompletableDeferred<Parameters>
) : suspend (RoutingContext) -> Unit {
    override suspend fun invoke(context: RoutingContext) {
        val receivedCallback = context.call.request.queryParameters
        // A code wins over an error when both are present; anything else gets a 500 page.
        val (responseCode, responsePage) = when {
            receivedCallback.contains("code") -> HttpStatusCode.OK to SpaceAccessTokenProvider.callbackPage(
                "Authenticated",
                "Credentials issued. You can close this tab."
            )

            receivedCallback.contains("error") -> HttpStatusCode.Forbidden to SpaceAccessTokenProvider.callbackPage(
                "Rejected",
                "Authentication was rejected. You may retry."
            )

            else -> HttpStatusCode.InternalServerError to SpaceAccessTokenProvider.callbackPage(
                "Error",
                "Unexpected authentication error."
            )
        }

        context.call.respondText(responsePage, ContentType.Text.Html, responseCode)
        // Completes after responding so the browser gets its page before the waiting side resumes;
        // every outcome, including errors, is handed over and left to the caller to check. Later
        // requests cannot replace the first result.
        callbackResult.complete(receivedCallback)
    }
}
