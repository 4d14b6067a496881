package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.diagnostics.ApiCallerDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagsDto
import org.jetbrains.patronus.api.dto.robot.SuggestBranchNameResponseDto
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.ApiCaller
import org.jetbrains.patronus.client.model.FeatureFlags
import org.jetbrains.patronus.client.model.RestoredBranchNameSuggestion
import org.jetbrains.patronus.client.model.S2sPingPongResult
import java.util.UUID

// Requests that fetch robot branch name suggestions, feature flags, the current caller
// and the S2S pong, each sent with a GET and decoded from JSON.
public class PatronusClient(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json
) : AutoCloseable {

    /**
     * Each call builds a fresh HttpRequestBuilder, so no request state carries over between calls
     * on the same client.
     */
    public suspend fun getRobotRestoreBranchNameSuggestion(
        robotId: UUID
    ): RestoredBranchNameSuggestion {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/robots/${robotId}/restored-branches/name-suggestion")
        )
        // The method is set after prepareRequest, so GET wins over anything prepareRequest may
        // have set.
        requestBuilder.method = HttpMethod.Get
        // execute() without a block reads the whole body into memory and frees the connection, so
        // bodyAsText can still read it afterwards.
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        // UTF-8 is used only when the response's Content-Type gives no charset.
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        // Malformed JSON or a body that does not match the DTO makes decodeFromString throw
        // instead of returning a partial model.
        return responseText.let { json.decodeFromString<SuggestBranchNameResponseDto>(it) }.toModel()
    }

    @PatronusInternalAPI
    public suspend fun getFeatureFlags(): FeatureFlags {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/feature-flags")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        return responseText.let { json.decodeFromString<FeatureFlagsDto>(it) }.toModel()
    }

    @PatronusInternalAPI
    public suspend fun whoami(): ApiCaller {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/whoami")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        return responseText.let { json.decodeFromString<ApiCallerDto>(it) }.toModel()
    }

    @PatronusInternalAPI
    public suspend fun pong(): S2sPingPongResult {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/pong")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        // Only the message field is carried from the DTO into the result.
        return responseText.let { json.decodeFromString<S2sPingPongResponseDto>(it) }.let { dto ->
            S2sPingPongResult(
                message = dto.message
            )
        }
    }

}
