/*
 * Builds a configured code owners HTTP client from a set of settings. It first resolves an access
 * token, wraps it as Space token authentication, then installs retry, timeout and user-agent
 * plugins on the client. Settings is the only input, and only its URL lacks a default.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared

import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.CodeOwnersClientAuth
import org.jetbrains.patronus.codeowners.lib.auth.CodeOwnersTokenProvider
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCliBuildProperties

object CodeOwnersClientFactory {

    /**
     * Create [CodeOwnersClient] with specified [Settings]
     */
    suspend fun create(settings: Settings): CodeOwnersClient {
        // The token is resolved before the client exists, so any suspension or failure here
        // happens before any request is sent.
        val token = CodeOwnersTokenProvider.getToken(settings.spaceToken, settings.tokenNetrcHost, settings.forceReauthorize)
        return CodeOwnersClient(settings.codeOwnersUrl, CodeOwnersClientAuth.SpaceToken(token)) {
            install(HttpRequestRetry) {
                // retry up to 50 times on exceptions, server errors (5xx) and rate limiting (429)
                retryOnException(maxRetries = 50, retryOnTimeout = true)
                retryIf(maxRetries = 50) { _, response ->
                    response.status.value in 500..599 || response.status.value == 429
                }
                // Waits between retries grow exponentially, so a long outage may stall a call
                // through up to 50 attempts.
                exponentialDelay()
            }
            install(HttpTimeout) {
                // one-minute timeout for connecting, whole requests and socket inactivity
                val timeout = 1.toDuration(DurationUnit.MINUTES).inWholeMilliseconds
                connectTimeoutMillis = timeout
                requestTimeoutMillis = timeout
                socketTimeoutMillis = timeout
            }
            install(UserAgent) {
                agent = settings.userAgent
            }
        }
    }

    /**
     * Callers may supply just the URL; the token fields default to null, reauthorization is off,
     * and the user agent comes from build properties.
     */
    data class Settings(
        val codeOwnersUrl: String,
        val spaceToken: String? = null,
        val tokenNetrcHost: String? = null,
        val forceReauthorize: Boolean = false,
        val userAgent: String = OwnershipCliBuildProperties.defaultUserAgent,
    )
}
