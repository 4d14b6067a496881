package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import java.net.URI
import java.util.UUID
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.groups.GroupTemplateNameAvailabilityDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateSuggestionsResponseDto
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateNameAvailability
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateSuggestion
import org.jetbrains.patronus.codeowner.client.model.S2sPingPongResult
import kotlin.text.Charsets

/**
 * Instances come only from inside this module because the constructor is internal. All three calls
 * follow the same order: build the request, check the status, then read and decode the body.
 */
class CodeOwnersClient internal constructor(
    private val httpClient: HttpClient,
    private val baseUrl: URI,
    apiPrefix: String,
    private val json: Json,
    private val requestContextProvider: S2sRequestContextProvider?,
) : AutoCloseable {
    // region Groups API

    suspend fun checkGroupTemplateNameAvailability(
        name: String,
        excludeTemplateId: UUID? = null,
    ): GroupTemplateNameAvailability {
        val response =
            httpClient.get {
                prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/name-availability")
                parameter("name", name)
                // When excludeTemplateId is null, the query parameter is left out entirely rather
                // than sent empty.
                excludeTemplateId?.let { parameter("excludeTemplateId", it) }
            }

        // The status is checked before the body is read, so decoding only runs once ensureSuccess
        // returns.
        response.ensureSuccess()

        // The body is always read as UTF-8, whatever charset the response declares.
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupTemplateNameAvailabilityDto>(body)
        return dto.toModel()
    }

    suspend fun getGroupTemplateSuggestions(): List<GroupTemplateSuggestion> {
        val response =
            httpClient.get {
                prepareRequest("$effectiveApiPrefix/rest/v1/suggestions/groups/templates")
            }

        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupTemplateSuggestionsResponseDto>(body)
        // An empty items list yields an empty result, not an error.
        return dto.items.map { it.toModel() }
    }

    // endregion

    // region S2S API

    @PatronusInternalAPI
    suspend fun pong(): S2sPingPongResult {
        val response =
            httpClient.get {
                prepareRequest("$effectiveApiPrefix/rest/v1/pong")
            }

        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<S2sPingPongResponseDto>(body)
        return S2sPingPongResult(message = dto.message)
    }

    // endregion

}
