package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.encodeURLPathPart
import io.ktor.http.isSuccess
import io.ktor.http.userAgent

import kotlin.text.Charsets

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersError
import org.jetbrains.patronus.codeowner.client.groups.mappers.toCodeOwnersException
import org.jetbrains.patronus.codeowner.client.model.GroupLookup
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateLookup
import org.jetbrains.patronus.codeowner.client.model.S2sPingPongResult

public class CodeOwnersClient private constructor(
    private val authentication: CodeOwnersClientAuth,
    private val httpClient: HttpClient,
    private val manageKtorClient: Boolean,
    private val effectiveUrl: String,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    @PatronusInternalAPI
    public suspend fun pingPatronus(forwardPrincipal: Boolean = true): S2sPingPongResult {
        val builder = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/ping-patronus")
            if (!forwardPrincipal) {
                // The parameter is sent only to turn forwarding off; with the default true the
                // query carries nothing.
                parameter("forwardPrincipal", false)
            }
            method = HttpMethod.Get
        }
        val response = HttpStatement(builder, httpClient).execute()
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<S2sPingPongResponseDto>(body)
        return S2sPingPongResult(dto.message)
    }

    private fun HttpRequestBuilder.prepareRequest(path: String) {
        // A leading slash is dropped so that "/api/rest/v1/x" and "api/rest/v1/x" pass the same
        // check and join to effectiveUrl with exactly one "/".
        val preprocessedPath = path.removePrefix("/")
        // Only REST endpoints below the configured API prefix may be requested.
        require(preprocessedPath.startsWith("${authentication.apiPrefix}/rest"))
        when (val auth = authentication) {
            is CodeOwnersClientAuth.SpaceToken -> bearerAuth(auth.token)
            // This auth kind adds no Authorization header.
            CodeOwnersClientAuth.InternalBearerToken -> Unit
        }
        url("$effectiveUrl/$preprocessedPath")
        contentType(ContentType.Application.Json)
        accept(ContentType.Application.Json)
        userAgent("CodeOwnersKtorClient/${CodeOwnersClientBuildProperties.version}")
    }

    private inline fun <reified T> HttpRequestBuilder.prepareRequest(path: String, body: T) {
        prepareRequest(path)
        setBody(json.encodeToString(body))
    }

    private fun String.toUrlPathSegment(): String = encodeURLPathPart()

    private fun GroupLookup.toPathSegment(): String = when (this) {
        is GroupLookup.ById -> groupId.toString()
        is GroupLookup.ByName -> groupName
    }

    private fun GroupTemplateLookup.toPathSegment(): String = when (this) {
        is GroupTemplateLookup.ById -> templateId.toString()
        is GroupTemplateLookup.ByName -> templateName
    }

    private suspend inline fun <reified T> HttpResponse.receive(): T {
        // The status is checked first so an error body is never decoded as T.
        ensureSuccess()
        val body = bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<T>(body)
    }

    private suspend fun HttpResponse.ensureSuccess() {
        if (status.isSuccess()) return
        // The body is read before the try so the fallback error can include it.
        val body = bodyAsText(Charsets.UTF_8)
        try {
            // Any SerializationException from decoding falls to the catch below, so a body that is
            // not a RequestErrorResponseDto becomes a CodeOwnersError that carries both status and
            // raw text.
            throw json.decodeFromString<RequestErrorResponseDto>(body).toCodeOwnersException()
        } catch (e: SerializationException) {
            throw CodeOwnersError("Unexpected server answer status='${status}' body=$body", e)
        }
    }

    override fun close() {
        // Only a client this instance created is closed; an injected HttpClient stays open for its
        // owner.
        if (manageKtorClient) {
            httpClient.close()
        }
    }

    public companion object {
        private fun jsonBuilderConfig(it: JsonBuilder) {
            // Unknown response fields are skipped rather than failing decoding, and default-valued
            // properties are still written into request bodies.
            it.ignoreUnknownKeys = true
            it.encodeDefaults = true
        }

        private fun emptyClientConfig(ignored: HttpClientConfig<*>) {
        }

        private fun applyClientConfig(
            httpClientConfig: HttpClientConfig<*>.() -> Unit,
            config: HttpClientConfig<*>
        ) {
            httpClientConfig.invoke(config)
        }
    }

}
