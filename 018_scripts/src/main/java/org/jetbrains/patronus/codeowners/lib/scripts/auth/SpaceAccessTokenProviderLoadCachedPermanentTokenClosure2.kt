package org.jetbrains.patronus.codeowners.lib.scripts.auth

import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties

import kotlinx.coroutines.CoroutineScope
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class SpaceAccessTokenProviderLoadCachedPermanentTokenClosure2(
    private val tokenPropertiesPath: Path
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        if (!Files.exists(tokenPropertiesPath)) return null
        // Any read or parse failure, including a malformed expires-at that Instant.parse rejects,
        // is logged below and yields null rather than throwing.
        return runCatching {
            Properties()
                .apply { Files.newInputStream(tokenPropertiesPath).use(this::load) }
                .let { properties ->
                    val token = properties.getProperty("token")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
                    // A token without a usable expiry is treated as absent, so every cached token
                    // returned has a known, future expiry.
                    val expiresAtRaw = properties.getProperty("expires-at")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
                    val expiresAt = Instant.parse(expiresAtRaw)
                    // An expiry equal to now already counts as expired.
                    if (expiresAt <= Clock.System.now()) {
                        SpaceAccessTokenProvider.log.info("Cached Space token at {} expired at {}", tokenPropertiesPath, expiresAt)
                        return null
                    }

                    SpaceAccessTokenProvider.log.info("Using cached Space permanent token from {}", tokenPropertiesPath)
                    token
                }
        }.onFailure {
            SpaceAccessTokenProvider.log.warn("Failed to read cached Space token from {}: {}", tokenPropertiesPath, it.message)
        }.getOrNull()
    }
}
