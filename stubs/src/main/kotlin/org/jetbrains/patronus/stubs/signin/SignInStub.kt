// Stand-in for the Space sign-in service, for tests and local runs of the interactive token flow
// (SpaceAccessTokenProvider, pointed here with OWNERSHIP_SPACE_URL=http://localhost:<port>):
// GET /oauth/auth redirects to the given redirect_uri with a fresh one-time code and the state;
// POST /oauth/token exchanges such a code (same redirect_uri and client_id) for a token with an expiry:
// the given token (e.g. a CodeOwners seed token, for the account that signs in in the browser), else a fresh one.
// Start: main(args) with args = [port, token] (default port 8090; token optional).
package org.jetbrains.patronus.stubs.signin

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.server.application.Application
import io.ktor.server.request.receiveParameters
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.patronus.stubs.StandInServer

private const val TOKEN_LIFETIME_SECONDS = 3600

/** Issued, not yet exchanged codes: code → (client_id, redirect_uri). */
private data class IssuedCode(val clientId: String, val redirectUri: String)

class SignInStub(private val issuedToken: String? = null) : StandInServer() {
    private val codes = ConcurrentHashMap<String, IssuedCode>()

    override fun Application.module() {
        routing {
            get("/oauth/auth") {
                val query = call.request.queryParameters
                val redirectUri = query["redirect_uri"]
                val clientId = query["client_id"]
                if (redirectUri == null || clientId == null || query["response_type"] != "code") {
                    call.respondText("response_type=code, client_id and redirect_uri are required", status = HttpStatusCode.BadRequest)
                    return@get
                }
                // Issues a code at once, with no sign-in or consent page, unlike Space.
                val code = UUID.randomUUID().toString()
                // Codes here stay valid until exchanged, while OAuth servers make them
                // short-lived.
                codes[code] = IssuedCode(clientId, redirectUri)
                call.respondRedirect(URLBuilder(redirectUri).apply {
                    parameters.append("code", code)
                    query["state"]?.let { parameters.append("state", it) }
                }.buildString())
            }
            post("/oauth/token") {
                val form = call.receiveParameters()
                val issued = form["code"]?.let { codes.remove(it) }
                if (form["grant_type"] != "authorization_code" || issued == null ||
                    issued != IssuedCode(form["client_id"].orEmpty(), form["redirect_uri"].orEmpty())
                ) {
                    call.respondText("""{"error":"invalid_grant"}""", ContentType.Application.Json, HttpStatusCode.BadRequest)
                    return@post
                }
                val token = issuedToken ?: UUID.randomUUID().toString()
                call.respondText(
                    """{"access_token":"$token","token_type":"Bearer","expires_in":$TOKEN_LIFETIME_SECONDS}""",
                    ContentType.Application.Json,
                )
            }
        }
    }
}

fun main(args: Array<String>) {
    SignInStub(args.getOrNull(1)).start(args.firstOrNull()?.toInt() ?: 8090, wait = true)
}
