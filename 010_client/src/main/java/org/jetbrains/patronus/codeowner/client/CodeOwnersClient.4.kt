package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.directory.DirectorySyncPatchRequestDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncRollbackRequestDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncStateDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncState

/**
 * Wraps the directory sync endpoints under effectiveApiPrefix. Each call encodes its body with the
 * shared json instance and maps the returned DirectorySyncStateDto to the model.
 */
class CodeOwnersClient(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    private suspend fun patchDirectorySyncState(
        request: DirectorySyncPatchRequestDto,
    ): DirectorySyncState {
        val builder = HttpRequestBuilder()
        val path = "${effectiveApiPrefix}/rest/v1/directory/sync/settings"
        builder.prepareRequest(path)
        builder.method = HttpMethod.Patch
        // The body is serialized to a String here, so the request carries ready-made JSON text.
        builder.setBody(json.encodeToString(request))
        val httpResponse = httpClient.request(builder)
        // The body is read and decoded only once ensureSuccess returns.
        httpResponse.ensureSuccess()
        return json.decodeFromString<DirectorySyncStateDto>(httpResponse.bodyAsText()).toModel()
    }

    /**
     * The rollback returns the state decoded from this POST's response.
     */
    suspend fun rollbackDirectorySync(updateId: Long, description: String): DirectorySyncState {
        val requestBody = DirectorySyncRollbackRequestDto(updateId, description)
        val builder = HttpRequestBuilder()
        val path = "${effectiveApiPrefix}/rest/v1/directory/sync/rollback"
        builder.prepareRequest(path)
        builder.setBody(json.encodeToString(requestBody))
        builder.method = HttpMethod.Post
        val httpResponse = httpClient.request(builder)
        httpResponse.ensureSuccess()
        return json.decodeFromString<DirectorySyncStateDto>(httpResponse.bodyAsText()).toModel()
    }
}
