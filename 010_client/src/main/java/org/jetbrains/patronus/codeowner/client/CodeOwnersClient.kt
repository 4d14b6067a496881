package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.directory.CurrentUserResponseDto
import org.jetbrains.patronus.api.dto.directory.DirectorySearchResponseDto
import org.jetbrains.patronus.api.dto.directory.UserSummaryDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.DirectoryEntriesPage
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserSummary

class CodeOwnersClient private constructor(
    url: String,
    private val authentication: CodeOwnersClientAuth,
    private val httpClient: HttpClient,
    private val manageKtorClient: Boolean,
) : AutoCloseable {
   
    val effectiveUrl: String = url.trimEnd('/')
    /**
     * Slashes are stripped from both ends, so "/api/" becomes "api", and "/" or "" becomes an
     * empty prefix.
     */
    private val effectiveApiPrefix: String = authentication.apiPrefix.trim('/')

   
    /**
     * Unknown response fields are ignored, and missing nullable fields decode as null instead of
     * failing.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    // Same value as effectiveUrl.
    val serviceUrl: String
        get() = effectiveUrl

   
    constructor(
        url: String,
        authentication: CodeOwnersClientAuth,
        httpClientConfig: (HttpClientConfig<*>) -> Unit = { config ->
            config.install(ContentNegotiation) {
                json(
                    Json {
                        ignoreUnknownKeys = true
                        explicitNulls = false
                    }
                )
            }
        },
    ) : this(
        url = url,
        authentication = authentication,
        httpClient = HttpClient { httpClientConfig(this) },
        manageKtorClient = true,
    )

   
    constructor(
        httpClient: HttpClient,
        url: String,
        auth: CodeOwnersClientAuth,
    ) : this(
        url = url,
        authentication = auth,
        httpClient = httpClient,
        manageKtorClient = false,
    )

    
    suspend fun getDirectoryUsers(
        query: String? = null,
        includeInactive: Boolean = false,
        cursor: String? = null,
        limit: Int? = null,
    ): DirectoryEntriesPage<DirectoryUserSummary> {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/users")
            if (query != null) parameter("query", query)
            // False is never sent, so the server's own default applies.
            if (includeInactive) parameter("includeInactive", "true")
            if (cursor != null) parameter("cursor", cursor)
            if (limit != null) parameter("limit", limit)
        }.apply {
            ensureSuccess()
        }.bodyAsText(Charsets.UTF_8)

        val dto = json.decodeFromString<DirectorySearchResponseDto<UserSummaryDto>>(response)
        return DirectoryEntriesPage(dto.items.map { it.toModel() }, dto.nextCursor)
    }

   
    suspend fun searchDirectoryUsers(
        query: String,
        includeInactive: Boolean = false,
    ): List<DirectoryUserSummary> {
        // Only the first page is returned and nextCursor is dropped, so matches beyond the
        // server's default page size are not included.
        return getDirectoryUsers(query = query, includeInactive = includeInactive).items
    }

    
    suspend fun getCurrentDirectoryUser(): DirectoryUserSummary? {
        val responseBody = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/me")
        }.apply { ensureSuccess() }.bodyAsText(Charsets.UTF_8)

        // Null when the response carries no user.
        return json.decodeFromString<CurrentUserResponseDto>(responseBody).user?.toModel()
    }

}
