package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.userAgent

import kotlinx.datetime.Instant
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.client.error.PatronusError
import org.jetbrains.patronus.client.mappers.toException
import org.jetbrains.patronus.client.model.MergeProfileVisibilityFilter
import org.jetbrains.patronus.client.model.S2sPingPongResult

class PatronusClient private constructor(
    private val authentication: PatronusClientAuth,
    private val httpClient: HttpClient,
    private val manageKtorClient: Boolean,
) : AutoCloseable {

    // The client creates and owns its Ktor client, so it closes it on close()
    constructor(
        authentication: PatronusClientAuth,
        httpClientConfig: HttpClientConfig<*>.() -> Unit = {},
    ) : this(authentication, HttpClient { httpClientConfig() }, manageKtorClient = true)

    // The Ktor client is owned by the caller and is left open on close()
    constructor(
        authentication: PatronusClientAuth,
        httpClient: HttpClient,
    ) : this(authentication, httpClient, manageKtorClient = false)

    private val effectiveUrl = sanitizePatronusUrl(authentication.pmUrl)
    /**
     * Strips one leading and one trailing slash, e.g. "/api/" becomes "api".
     */
    private val effectiveApiPrefix = sanitizeApiPrefix(authentication.apiPrefix)

    /**
     * Lets decoding succeed when the server sends fields the DTOs do not declare.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * This endpoint should not be really used by users.
     *
     * @param forwardPrincipal when false, the request carries `forwardPrincipal=false`
     * @return [S2sPingPongResult]
     */
    @PatronusInternalAPI
    suspend fun pingCodeOwners(
        forwardPrincipal: Boolean = true,
    ): S2sPingPongResult =
        httpClient.get {
            prepareRequest(this, "$effectiveApiPrefix/rest/v1/ping-codeowners")
            if (!forwardPrincipal) {
                // The parameter is sent only when false; with true it is left off.
                parameter("forwardPrincipal", false)
            }
        }.receive<S2sPingPongResponseDto>().let { dto -> S2sPingPongResult(dto.message) }

    private fun prepareRequest(builder: HttpRequestBuilder, path: String) {
        val preprocessedPath = path.removePrefix("/")
        // The path, minus one leading slash, must start with the raw configured apiPrefix followed
        // by "/rest", or an IllegalArgumentException is thrown before any request is built.
        require(preprocessedPath.startsWith("${authentication.apiPrefix}/rest"))
        with(builder) {
            when (authentication) {
                is PatronusClientAuth.SpaceToken -> bearerAuth(authentication.token)
                // This variant adds no Authorization header.
                PatronusClientAuth.InternalBearerToken -> {}
            }
            url("$effectiveUrl/$preprocessedPath")
            contentType(ContentType.Application.Json) // setup request content type
            accept(ContentType.Application.Json) // setup response content type
            userAgent("Patronus Ktor Client/${PatronusClientBuildProperties.version}")
        }
    }

    private inline fun <reified T> prepareRequest(builder: HttpRequestBuilder, path: String, body: T) {
        prepareRequest(builder, path)
        // The body is encoded with the same Json instance that decodes responses.
        builder.setBody(json.encodeToString(body))
    }

    /**
     * Checks the status before decoding, so an error body is never parsed as T.
     */
    private suspend inline fun <reified T> HttpResponse.receive(): T {
        this.ensureSuccess()
        return with(json) { decodeFromString(this@receive.bodyAsText()) }
    }

    /**
     * Reads the error body once as text so it can still go into the fallback message if it is not
     * a RequestErrorResponseDto.
     */
    private suspend fun HttpResponse.ensureSuccess() {
        if (this.status.isSuccess()) return
        val answerBody = this.bodyAsText()
        try {
            val errorDto =
                with(json, {
                    decodeFromString<RequestErrorResponseDto>(answerBody)
                })
            // The mapped exception escapes the try, because only SerializationException is caught
            // below.
            throw errorDto.toException()
        } catch (ex: SerializationException) {
            // Any non-2xx answer whose body does not decode as an error DTO ends up here, with the
            // status and raw body.
            throw PatronusError("Unexpected server answer status='$status' body=$answerBody", ex)
        }
    }

    override fun close() {
        // Only a Ktor client created by this class is closed; a caller-supplied one stays open.
        if (manageKtorClient) {
            httpClient.close()
        }
    }

    private companion object {
        fun sanitizePatronusUrl(url: String) = url.removeSuffix("/")

        fun sanitizeApiPrefix(url: String) = url.removePrefix("/").removeSuffix("/")

        fun URLBuilder.checkCanStartMergeRepositoryUrl(
            repositoryAlias: String,
            targetBranch: String,
            mergeProfileVisibilityFilter: MergeProfileVisibilityFilter?,
        ) {
            parameters.append("repository", repositoryAlias)
            parameters.append("branchName", targetBranch)

            mergeProfileVisibilityFilter?.let { parameters.append("mergeProfileVisibilityFilter", it.value) }
        }

        fun URLBuilder.checkCanStartMergeSpaceUrl(
            spaceProjectKey: String,
            spaceRepositoryName: String,
            targetBranch: String,
            mergeProfileVisibilityFilter: MergeProfileVisibilityFilter?,
        ) {
            parameters.append("spaceProjectKey", spaceProjectKey)
            parameters.append("spaceRepositoryName", spaceRepositoryName)
            parameters.append("branchName", targetBranch)

            mergeProfileVisibilityFilter?.let { parameters.append("mergeProfileVisibilityFilter", it.value) }
        }

        fun URLBuilder.getRobotsUrl(
            owner: String?,
            repository: String?,
            sourceBranch: String?,
            targetBranch: String?,
            start: Instant?,
            end: Instant?,
            withOptionalChecks: Boolean?,
        ) {
            // Null arguments are left out of the query rather than sent empty.
            owner?.let { parameters.append("owner", it) }
            repository?.let { parameters.append("repository", it) }
            sourceBranch?.let { parameters.append("sourceBranch", it) }
            targetBranch?.let { parameters.append("targetBranch", it) }
            // Instant.toString gives ISO-8601 text.
            start?.let { parameters.append("start", it.toString()) }
            end?.let { parameters.append("end", it.toString()) }
            withOptionalChecks?.let { parameters.append("withOptionalChecks", it.toString()) }
        }

        fun URLBuilder.getStartDialogTargetBranchSuggestionsUrl(query: String, repository: String) {
            parameters.append("query", query)
            parameters.append("repository", repository)
        }

        fun URLBuilder.getStartDialogSourceBranchSuggestionsUrl(query: String, repository: String) {
            parameters.append("query", query)
            parameters.append("repository", repository)
        }
    }
}
