/*
 * Builds the two services the scripts need from configuration: a repo root resolver and an
 * authenticated Code Owners HTTP client. Every constructor parameter defaults to a value from Env,
 * which reads trimmed environment variables first and JVM system properties second.
 * createCodeOwnersClient resolves a token before it builds the client, through a fixed chain: an
 * explicit token, then a netrc entry for netrcHost, then interactive Space OAuth outside TeamCity.
 * The netrc file comes from NETRC when that file exists, otherwise from the user home.
 */
package org.jetbrains.patronus.codeowners.lib.scripts.context

import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.CodeOwnersClientAuth
import org.jetbrains.patronus.codeowners.lib.RepoRootResolver
import org.jetbrains.patronus.codeowners.lib.auth.SpaceAccessTokenProvider
import org.jetbrains.patronus.codeowners.lib.scripts.netrc.Netrc
import org.slf4j.LoggerFactory
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale
import kotlin.io.path.readText
import kotlin.time.Duration.Companion.minutes

class ScriptsContext(
    val repoRootMarkers: List<String> = Env.repoRootLookupMarkers,
    val repoRootLookupStartDir: Path? = Env.repoRootLookupStartDir,
    val codeOwnersUrl: String = Env.codeOwnersUrl,
    val spaceToken: String? = Env.spaceToken,
    val netrcHost: String = Env.netrcHost,
    val disableMappingFile: Boolean = Env.disableMappingFile,
    val forceReauthorize: Boolean = Env.forceReauthorize,
) {
    private val log = LoggerFactory.getLogger(ScriptsContext::class.java)

    fun createRepoRootResolver(): RepoRootResolver {
        val markers = repoRootMarkers.joinToString().ifBlank { "<none>" }
        log.info("Creating repo root resolver with {} additional marker(s): {}", repoRootMarkers.size, markers)
        return RepoRootResolver.auto(repoRootMarkers, repoRootLookupStartDir)
    }

    suspend fun createCodeOwnersClient(): CodeOwnersClient {
        val token = resolveCodeOwnersClientToken()
        log.info("Creating Code Owners client for {}", codeOwnersUrl)
        return CodeOwnersClient(codeOwnersUrl, CodeOwnersClientAuth.SpaceToken(token)) {
            install(HttpRequestRetry) {
                // Transport errors including timeouts, and responses with a 5xx or 429 status, are
                // each retried up to 50 times, with exponentially growing delays between attempts.
                retryOnException(maxRetries = 50, retryOnTimeout = true)
                retryIf(maxRetries = 50) { _, resp -> resp.status.value in 500..599 || resp.status.value == 429 }
                exponentialDelay()
            }
            install(HttpTimeout) {
                // One minute, 60000 ms, applies alike to connecting, to a whole request and to
                // socket inactivity for each attempt.
                val requestTimeout = 1.minutes.inWholeMilliseconds
                connectTimeoutMillis = requestTimeout
                requestTimeoutMillis = requestTimeout
                socketTimeoutMillis = requestTimeout
            }
        }
    }

    private suspend fun resolveCodeOwnersClientToken(): String {
        // A blank explicit token counts as absent, so the lookup falls through to netrc instead of
        // sending an empty credential.
        if (!spaceToken.isNullOrBlank()) {
            log.info("Using explicitly configured token for Code Owners client authentication")
            return spaceToken
        }
        val netrcPassword = loadNetrcPassword()
        return when {
            !netrcPassword.isNullOrBlank() ->
                netrcPassword.also { log.info("Using token from ~/.netrc machine {}", netrcHost) }
            // Interactive OAuth is tried only when TEAMCITY_VERSION is unset; under TeamCity,
            // having no token ends in an IllegalStateException from error().
            !Env.isUnderTeamCity -> {
                log.info("No preconfigured token found, falling back to interactive Space OAuth")
                SpaceAccessTokenProvider.getSpaceToken(forceReauthorize)
            }
            else -> {
                log.warn("No token source available for Code Owners client while running under TeamCity")
                error("Unable to get a token to access CodeOwners service")
            }
        }
    }

    /**
     * Returns null both when no netrc file is found and when the file has no entry for netrcHost;
     * only the second case is logged here. Read or parse failures are not caught and reach the
     * caller.
     */
    internal fun loadNetrcPassword(): String? {
        val netrcFilePath = resolveNetrcPath() ?: return null
        val netrcContent = netrcFilePath.readText()
        val password = Netrc
            .parse(netrcContent)
            .find(netrcHost)
            ?.password
        if (password == null) {
            log.info("$netrcFilePath does not contain machine {}", netrcHost)
        }
        return password
    }

    // Prefers the NETRC environment variable, then falls back to ~/.netrc
    private fun resolveNetrcPath(): Path? {
        // A NETRC value that names a missing file is ignored rather than treated as an error, and
        // the lookup moves on to the user home.
        val envNetrc = System.getenv("NETRC")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let(Path::of)
            ?.toAbsolutePath()
            ?.normalize()
            ?.takeIf(Files::exists)
        if (envNetrc != null) {
            log.info("Using .netrc path from NETRC environment variable: {}", envNetrc)
            return envNetrc
        }
        // user.home is a standard JVM property, so the path is built without a null check.
        val userHomeNetrc = System.getProperty("user.home").let { Path.of(it, ".netrc") }.normalize()
            .takeIf { Files.exists(it) }
        if (userHomeNetrc != null) {
            log.info("Found .netrc file in user home: {}", userHomeNetrc)
            return userHomeNetrc
        }
        log.info("Netrc file not found in user home or NETRC environment variable")
        return null
    }

    @Suppress("MemberVisibilityCanBePrivate")
    object Env {
        /**
         * Snapshot of the environment, taken once when Env is first used. Keys or values that are
         * blank after trimming are dropped, so an empty variable acts as unset and lets the system
         * property take over.
         */
        private val env =
            buildMap {
                System.getenv().forEach { (k, v) ->
                    val key = k.trimToNull()
                    val value = v.trimToNull()
                    if (key != null && value != null) {
                        put(key, value)
                    }
                }
            }

        /**
         * Properties are read only on the first lookup the environment misses, so properties set
         * before that point are included.
         */
        private val props by lazy {
            buildMap {
                System.getProperties().forEach { (k, v) ->
                    val key = k.toString().trimToNull()
                    val value = v.toString().trimToNull()
                    if (key != null && value != null) {
                        put(key, value)
                    }
                }
            }
        }

        val repoRootLookupMarkers by lazy {
            // For example, " a, ,b " gives [a, b]; an unset variable or one holding only
            // separators gives an empty list.
            val rawMarkers = env["OWNERSHIP_REPO_ROOT_MARKERS"] ?: props["ownership.repo.root.markers"]
            rawMarkers?.split(',')
                ?.map { it.trim() }
                ?.filter { it.isNotBlank() }
                ?: emptyList()
        }

        val repoRootLookupStartDir by lazy {
            env["OWNERSHIP_REPO_ROOT_LOOKUP_START_DIR"]?.let(Path::of)
                ?: props["ownership.repo.root.lookup.start.dir"]?.let(Path::of)
        }

        /**
         * The environment wins over the system property, which wins over the built-in default.
         */
        val codeOwnersUrl by lazy {
            env["OWNERSHIP_CODEOWNERS_URL"] ?: props["ownership.codeowners.url"]
            ?: "https://codeowners.example/"
        }

        val spaceToken by lazy {
            env["OWNERSHIP_SPACE_TOKEN"] ?: props["ownership.space.token"]
        }

        /**
         * Defaults to the host part of codeOwnersUrl, e.g. codeowners.example for the default URL;
         * URI throws if the URL is malformed.
         */
        val netrcHost by lazy {
            env["OWNERSHIP_TOKEN_NETRC_HOST"] ?: props["ownership.token.netrc.host"]
            ?: URI(codeOwnersUrl).host
        }

        /**
         * Only true or 1, in any letter case, turns the flag on; any other value, such as yes,
         * leaves it false.
         */
        val disableMappingFile by lazy {
            (env["OWNERSHIP_MAPPING_FILE_DISABLE"] ?: props["ownership.mapping.file.disable"])
                ?.asBoolFlag()
                ?: false
        }

        val isUnderTeamCity by lazy { env.containsKey("TEAMCITY_VERSION") }

        val forceReauthorize by lazy {
            (env["OWNERSHIP_FORCE_REQUAUTHORIZE"] ?: props["ownership.force.requauthorize"])
                ?.asBoolFlag()
                ?: false
        }

        private fun String?.trimToNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

        private fun String.asBoolFlag() = trim().lowercase(Locale.ROOT) in setOf("true", "1")
    }
}
