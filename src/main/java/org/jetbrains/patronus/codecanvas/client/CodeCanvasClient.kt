/*
 * Calls a CodeCanvas HTTP API through a Ktor HttpClient to read templates and warmups and to start
 * warmups, decoding the JSON responses into model types. Every request is built by prepareRequest,
 * which joins the trimmed base URL with the path and sets bearer auth, JSON content headers and
 * the user agent. Every response passes through ensureSuccess before its body is decoded. Warmup
 * listing fetches the first page eagerly, then returns a lazy flow that pulls later pages with the
 * skip cursor.
 */
package org.jetbrains.patronus.codecanvas.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.userAgent
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasRunWarmupRequestBody
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasTemplateDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupListDto
import org.jetbrains.patronus.codecanvas.client.dto.toDto
import org.jetbrains.patronus.codecanvas.client.dto.toModel
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasClientError
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasTemplateDescriptor
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasTemplateId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupDescriptor
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupList
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupStatus

/**
 * The primary constructor is private, and manageKtorClient records whether close() owns
 * httpClient.
 */
@PatronusUnstableAPI
class CodeCanvasClient private constructor(
    url: String,
    private val authentication: CodeCanvasClientAuth,
    private val httpClient: HttpClient,
    private val manageKtorClient: Boolean,
) : AutoCloseable {
    private val effectiveUrl: String = url.trimEnd('/')
    /**
     * Extra fields in server responses are skipped instead of failing decoding; the same instance
     * also encodes request bodies.
     */
    private val relaxedJson = Json { ignoreUnknownKeys = true }

    /**
     * Creates its own HttpClient from the config block, so close() will close it.
     */
    constructor(
        url: String,
        authentication: CodeCanvasClientAuth,
        httpClientConfig: HttpClientConfig<*>.() -> Unit = {},
    ) : this(url, authentication, HttpClient { httpClientConfig() }, true)

    /**
     * Uses a caller-supplied HttpClient, which close() leaves open because the caller keeps
     * ownership.
     */
    constructor(httpClient: HttpClient, url: String, auth: CodeCanvasClientAuth) : this(url, auth, httpClient, false)

    /**
     * A non-success status throws CodeCanvasClientError before any decoding is attempted.
     */
    suspend fun getTemplate(templateId: CodeCanvasTemplateId): CodeCanvasTemplateDescriptor {
        val response = httpClient.get {
            prepareRequest("/api/http/templates/${templateId.id}")
        }
        response.ensureSuccess()
        return response
            .bodyAsText()
            .let { relaxedJson.decodeFromString<CodeCanvasTemplateDto>(it).toModel() }
    }

    suspend fun listWarmups(
        templateId: CodeCanvasTemplateId,
        status: Array<CodeCanvasWarmupStatus> = CodeCanvasWarmupStatus.all,
        pageSize: Int = 50
    ): CodeCanvasWarmupList {
        // This request runs when listWarmups is called, so totalCount is known up front and a
        // failure here is thrown from listWarmups rather than during collection.
        val firstPage = listWarmupsDoRequest(templateId, pageSize, skip = null, status)
        return CodeCanvasWarmupList(
            totalCount = firstPage.totalCount,
            // Emits the current page, then follows the `next` cursor until there is none or a page is empty.
            data = flow {
                // Each collection starts again from the first page.
                var page = firstPage
                var skip = page.next
                while (true) {
                    page.data.forEach { emit(it.toModel()) }
                    // A null cursor or an empty page ends paging; the current page has already
                    // been emitted.
                    if (page.data.isEmpty()) break
                    val next = skip ?: break
                    // Later pages are fetched only while the flow is being collected, so their
                    // errors are thrown from collect.
                    page = listWarmupsDoRequest(templateId, pageSize, skip = next, status)
                    skip = page.next
                }
            }
        )
    }

    suspend fun getWarmup(warmupId: CodeCanvasWarmupId): CodeCanvasWarmupDescriptor {
        val response = httpClient.get {
            prepareRequest("/api/http/warmups/${warmupId.id}")
        }
        response.ensureSuccess()
        return response
            .bodyAsText()
            .let { relaxedJson.decodeFromString<CodeCanvasWarmupDto>(it).toModel() }
    }

    /**
     * The response body is decoded as a JSON string, so it must arrive quoted; the decoded text
     * becomes the warmup id.
     */
    suspend fun runWarmup(templateId: CodeCanvasTemplateId, branch: String? = null): CodeCanvasWarmupId {
        val response = httpClient.post {
            prepareRequest("/api/http/warmups", CodeCanvasRunWarmupRequestBody(templateId = templateId.id, branch = branch))
        }
        response.ensureSuccess()
        return response
            .bodyAsText()
            .let { relaxedJson.decodeFromString<String>(it) }
            .let(::CodeCanvasWarmupId)
    }

    /**
     * The body is read only on failure, and it is appended to the message only when it is not
     * blank.
     */
    private suspend fun HttpResponse.ensureSuccess() {
        if (status.isSuccess()) return
        val body = bodyAsText()
        throw CodeCanvasClientError("Request '${call.request.method.value} ${call.request.url}' failed with status '${status}'${if (body.isNotBlank()) " body=$body" else ""}")
    }

    private fun HttpRequestBuilder.prepareRequest(path: String) {
        // A leading slash is optional, so "api/http/warmups" and "/api/http/warmups" produce the
        // same URL.
        val preprocessedPath = path.removePrefix("/")
        when(authentication) {
            is CodeCanvasClientAuth.Bearer ->   {
                bearerAuth(authentication.token)
                url("$effectiveUrl/$preprocessedPath")
                // The JSON content type is set on every request, including GETs that have no body.
                contentType(ContentType.Application.Json)
                accept(ContentType.Application.Json)
                userAgent("Patronus CodeCanvas Client/${CodeCanvasClientBuildProperties.version} (Ktor)")
            }
        }
    }

    /**
     * Applies the common setup first, then serializes the body to a JSON string; reified T lets
     * the serializer be resolved for the concrete body type.
     */
    private inline fun <reified T> HttpRequestBuilder.prepareRequest(path: String, body: T) {
        prepareRequest(path)
        setBody(relaxedJson.encodeToString(body))
    }

    override fun close() {
        if (manageKtorClient) {
            httpClient.close()
        }
    }

    /**
     * Sends templateId and $top, adds $skip only when a cursor is given, and repeats the status
     * parameter once per requested status, so passing two statuses yields two status query
     * parameters.
     */
    internal suspend fun listWarmupsDoRequest(
        templateId: CodeCanvasTemplateId,
        pageSize: Int,
        skip: String?,
        status: Array<out CodeCanvasWarmupStatus>
    ): CodeCanvasWarmupListDto {
        val response = httpClient.get {
            prepareRequest("/api/http/warmups")
            parameter("templateId", templateId.id)
            // The dollar sign is escaped so Kotlin does not read it as a string template.
            parameter("\$top", pageSize)
            if (skip != null) {
                parameter("\$skip", skip)
            }
            for (warmupStatus in status) {
                parameter("status", warmupStatus.toDto())
            }
        }
        response.ensureSuccess()
        return response
            .bodyAsText()
            .let { relaxedJson.decodeFromString<CodeCanvasWarmupListDto>(it) }
    }
}
