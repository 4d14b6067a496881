package org.jetbrains.patronus.codeowners.lib.scripts.auth

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.Properties

import kotlinx.coroutines.CoroutineScope

internal class SpaceAccessTokenProviderSavePermanentTokenClosure2(
    private val tokenPropertiesPath: Path,
    private val tokenResult: SpaceAccessTokenProvider.TokenResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val parent = tokenPropertiesPath.parent
                ?: throw IllegalArgumentException("Token properties path must have a parent directory: $tokenPropertiesPath")
            Files.createDirectories(parent)
            // Restricts permissions before any token is written, so the secret never lands in a
            // file readable by others.
            with(SpaceAccessTokenProvider) { tokenPropertiesPath.ensureOwnerOnlyFile() }

            Properties().apply {
                setProperty("token", tokenResult.token)
                setProperty("expires-at", tokenResult.expiresAt.toString())
            }.let { properties ->
                Files.newOutputStream(tokenPropertiesPath, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE).use {
                    properties.store(it, null)
                }
            }
            SpaceAccessTokenProvider.log.info("Saved Space permanent token to {}", tokenPropertiesPath)
        }.onFailure {
            SpaceAccessTokenProvider.log.warn("Failed to save Space permanent token to {}: {}", tokenPropertiesPath, it.message)
        }
    }
}
