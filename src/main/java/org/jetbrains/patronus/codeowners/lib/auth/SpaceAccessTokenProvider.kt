/*
 * Gets a Space access token for the CLI, either from an owner-only properties file in the user's
 * home or through a browser sign-in. getSpaceToken first returns a cached token that has not
 * expired. Otherwise obtainOAuthAccessToken starts a loopback callback server, opens the authorize
 * URL, waits for the redirect and checks the returned state. exchangeCode then trades the code for
 * a token with a computed expiry, which savePermanentToken writes back. Cache read and write
 * failures are logged, not thrown, so a bad cache only leads to a new sign-in.
 */
package org.jetbrains.patronus.codeowners.lib.auth

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO as ClientCIO
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.awt.Desktop
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.util.Properties
import java.util.UUID
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.html.body
import kotlinx.html.h1
import kotlinx.html.head
import kotlinx.html.html
import kotlinx.html.p
import kotlinx.html.stream.createHTML
import kotlinx.html.style
import kotlinx.html.title
import kotlinx.html.unsafe
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Interactive sign-in for a Space token: a cached token from an owner-only properties file while it
 * is valid, otherwise the browser is sent to the sign-in service's authorize URL, a local callback
 * server receives the code, and the code is exchanged for a token with an expiry that is cached.
 * The sign-in service's base URL comes from 'OWNERSHIP_SPACE_URL' env var or 'ownership.space.url'
 * system property.
 */
object SpaceAccessTokenProvider {
    private val log: Logger = LoggerFactory.getLogger(SpaceAccessTokenProvider::class.java)

    private const val DEFAULT_SPACE_URL = "https://space.example"
    private const val CLIENT_ID = "ownership-cli"
    private const val SCOPE = "**"
    private const val CALLBACK_PATH = "/auth/callback"
    /**
     * How long the browser flow may take before the wait for the callback fails.
     */
    private val callbackTimeout = 5.minutes
    /**
     * Unknown keys are ignored, so extra fields in the token response do not fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    data class TokenResult(val token: String, val expiresAt: Instant)

    @Serializable
    private data class TokenResponse(
        @SerialName("access_token") val accessToken: String,
        @SerialName("expires_in") val expiresIn: Long,
    )

    /**
     * The URL is re-read on every access: the env var first, then the system property, then the
     * default, with blank values skipped. A trailing '/' is trimmed so appended paths such as
     * '/oauth/auth' get no double slash.
     */
    private val spaceUrl: String
        get() = (System.getenv("OWNERSHIP_SPACE_URL")?.takeIf { it.isNotBlank() }
            ?: System.getProperty("ownership.space.url")?.takeIf { it.isNotBlank() }
            ?: DEFAULT_SPACE_URL).trimEnd('/')

    private val tokenPropertiesPath: Path
        get() = Path.of(System.getProperty("user.home"), ".ownership", "space-token.properties")

    /**
     * Deleting the cache first makes loadCachedPermanentToken return null, which forces a new
     * sign-in. A failed save still returns the new token.
     */
    suspend fun getSpaceToken(forceReauthorize: Boolean = false): String {
        val path = tokenPropertiesPath
        if (forceReauthorize) {
            withContext(Dispatchers.IO) { Files.deleteIfExists(path) }
        }
        loadCachedPermanentToken(path)?.let { return it }
        val tokenResult = obtainOAuthAccessToken()
        savePermanentToken(path, tokenResult)
        return tokenResult.token
    }

    private fun callbackPage(title: String, message: String): String =
        createHTML().html {
            head {
                title { +title }
                style {
                    unsafe {
                        raw(
                            ":root { --bg: #fff; --fg: #000 }\n" +
                                "@media (prefers-color-scheme: dark) { :root { --bg: #1e1f22; --fg: #dfe1e5 } }\n" +
                                "html { padding: 2em; background: var(--bg); color: var(--fg) }\n" +
                                "body { font-family: 'JetBrains Mono', monospace; padding: 3em }"
                        )
                    }
                }
            }
            body {
                h1 { +title }
                p { +message }
            }
        }

    /** Creates the file if missing and makes it readable and writable by its owner only. */
    private fun Path.ensureOwnerOnlyFile() {
        // Creating the file before writing means the permissions apply to the file that will hold
        // the token.
        if (Files.notExists(this)) Files.createFile(this)
        try {
            Files.setPosixFilePermissions(this, PosixFilePermissions.fromString("rw-------"))
        } catch (e: UnsupportedOperationException) {
            val file = toFile()
            file.setReadable(false, false); file.setWritable(false, false)
            file.setReadable(true, true); file.setWritable(true, true)
        }
    }

    private suspend fun loadCachedPermanentToken(tokenPropertiesPath: Path): String? = withContext(Dispatchers.IO) {
        // A missing file means no cache, so the caller goes on to sign in.
        if (!Files.exists(tokenPropertiesPath)) return@withContext null
        runCatching {
            Properties()
                .apply { Files.newInputStream(tokenPropertiesPath).use(this::load) }
                .let { properties ->
                    val token = properties.getProperty("token")?.trim()?.takeIf { it.isNotEmpty() } ?: return@withContext null
                    val expiresAtRaw = properties.getProperty("expires-at")?.trim()?.takeIf { it.isNotEmpty() } ?: return@withContext null
                    // Expects the ISO-8601 text that Instant.toString wrote. Text that cannot be
                    // parsed throws, is logged by onFailure, and yields null.
                    val expiresAt = Instant.parse(expiresAtRaw)
                    // An expiry equal to the current instant also counts as expired.
                    if (expiresAt <= Clock.System.now()) {
                        log.info("Cached Space token at {} expired at {}", tokenPropertiesPath, expiresAt)
                        return@withContext null
                    }

                    log.info("Using cached Space permanent token from {}", tokenPropertiesPath)
                    token
                }
        }.onFailure {
            log.warn("Failed to read cached Space token from {}: {}", tokenPropertiesPath, it.message)
        }.getOrNull()
    }

    /**
     * Errors are caught and logged, so a cache that cannot be written never fails the sign-in
     * itself.
     */
    private suspend fun savePermanentToken(tokenPropertiesPath: Path, tokenResult: TokenResult) = withContext(Dispatchers.IO) {
        runCatching {
            val parent = tokenPropertiesPath.parent
                ?: throw IllegalArgumentException("Token properties path must have a parent directory: $tokenPropertiesPath")
            Files.createDirectories(parent)
            // The file is made owner-only before the token is written into it.
            tokenPropertiesPath.ensureOwnerOnlyFile()

            Properties().apply {
                setProperty("token", tokenResult.token)
                setProperty("expires-at", tokenResult.expiresAt.toString())
            }.let { properties ->
                Files.newOutputStream(tokenPropertiesPath, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE).use {
                    properties.store(it, null)
                }
            }
            log.info("Saved Space permanent token to {}", tokenPropertiesPath)
        }.onFailure {
            log.warn("Failed to save Space permanent token to {}: {}", tokenPropertiesPath, it.message)
        }
    }

    private suspend fun obtainOAuthAccessToken(): TokenResult {
        val callbackResult = CompletableDeferred<Parameters>()
        val server = embeddedServer(CIO, port = 0, host = "127.0.0.1") {
            routing {
                get(CALLBACK_PATH) {
                    val receivedCallback = call.request.queryParameters
                    // A 'code' parameter means success and an 'error' parameter means the user or
                    // service rejected the request. Anything else gets a 500 page, but the
                    // parameters are still handed to the waiting side, which then fails on the
                    // missing code.
                    val (responseCode, responsePage) = when {
                        receivedCallback.contains("code") -> HttpStatusCode.OK to callbackPage(
                            "Authenticated",
                            "Credentials issued. You can close this tab."
                        )

                        receivedCallback.contains("error") -> HttpStatusCode.Forbidden to callbackPage(
                            "Rejected",
                            "Authentication was rejected. You may retry."
                        )

                        else -> HttpStatusCode.InternalServerError to callbackPage(
                            "Error",
                            "Unexpected authentication error."
                        )
                    }

                    call.respondText(responsePage, ContentType.Text.Html, responseCode)
                    // Completes after responding so the browser gets its page before the waiting
                    // side resumes; later requests cannot replace the first result.
                    callbackResult.complete(receivedCallback)
                }
            }
        }.start(wait = false)
        // A random value sent with the authorize request and compared at the check below with the
        // one the callback returns.
        val state = UUID.randomUUID().toString()
        val (params, redirectUri) = try {
            // The real port is only known after start, and the redirect URI must carry it.
            val port = server.engine.resolvedConnectors().first().port
            val redirectUri = "http://127.0.0.1:$port$CALLBACK_PATH"
            val authUrl = URLBuilder("$spaceUrl/oauth/auth").apply {
                parameters.append("response_type", "code")
                parameters.append("client_id", CLIENT_ID)
                parameters.append("redirect_uri", redirectUri)
                parameters.append("scope", SCOPE)
                parameters.append("state", state)
            }.buildString()
            log.info("Opening browser to sign in: {}", authUrl)
            withContext(Dispatchers.IO) { Desktop.getDesktop().browse(URI.create(authUrl)) }
            // Throws a timeout cancellation after five minutes without a callback. The finally
            // block stops the server both on success and on failure.
            withTimeout(callbackTimeout) { callbackResult.await() } to redirectUri
        } finally {
            // Gives in-flight requests up to one second to finish and forces a stop after one more
            // second, both in milliseconds.
            server.stop(1000, 1000)
        }
        // With no code, the message carries the service's 'error' value when one was sent.
        val code = params["code"] ?: error("Space sign-in failed: ${params["error"] ?: "no authorization code received"}")
        check(params["state"] == state) { "Space sign-in answered with another state than sent" }
        // The same redirect URI is sent again because OAuth's token endpoint requires it to match
        // the one used in the authorize request.
        return exchangeCode(code, redirectUri)
    }

    private suspend fun exchangeCode(code: String, redirectUri: String): TokenResult =
        HttpClient(ClientCIO).use { client ->
            val response = client.submitForm(
                url = "$spaceUrl/oauth/token",
                formParameters = Parameters.build {
                    append("grant_type", "authorization_code")
                    append("code", code)
                    append("redirect_uri", redirectUri)
                    append("client_id", CLIENT_ID)
                },
            )
            val body = response.bodyAsText()
            // A non-2xx answer throws with the response body in the message.
            check(response.status.isSuccess()) { "Space token request failed with ${response.status}: $body" }
            val tokenResponse = json.decodeFromString<TokenResponse>(body)
            // The expiry is counted from the local clock at receipt. For example, an expires_in of
            // 3600 gives now plus one hour.
            TokenResult(tokenResponse.accessToken, Clock.System.now() + tokenResponse.expiresIn.seconds)
        }
}
