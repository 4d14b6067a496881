package org.jetbrains.patronus.codeowners.lib.scripts.auth

import java.nio.file.Files
import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope

internal class SpaceAccessTokenProviderGetSpaceTokenClosure2(
    private val tokenPropertiesPath: Path
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Returns false when no cached file existed, so a missing cache is not an error.
        return Files.deleteIfExists(tokenPropertiesPath)
    }
}
