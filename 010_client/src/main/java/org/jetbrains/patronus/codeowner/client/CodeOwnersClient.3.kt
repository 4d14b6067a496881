package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText

import kotlin.text.Charsets

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import org.jetbrains.patronus.api.dto.directory.DirectorySyncPatchRequestDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncStateDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdateDetailDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdatesPageDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncState
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateDetail
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdatesPage

class CodeOwnersClient : AutoCloseable {
    private val httpClient: HttpClient
    private val effectiveApiPrefix: String
    private val json: Json

    suspend fun getDirectorySyncUpdates(cursor: String? = null, limit: Int? = null): DirectorySyncUpdatesPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync/updates")
            // A null cursor or limit adds no query parameter at all, leaving the choice to the
            // server.
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }
        // The status is checked before the body is decoded, so an error body is not handed to the
        // page decoder.
        response.ensureSuccess()
        // The body is read as UTF-8 whatever charset the response declares.
        return json.decodeFromString<DirectorySyncUpdatesPageDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Pins the JVM method name, so Java callers and already-compiled code link to this exact name;
     * renaming it breaks them even if Kotlin callers still compile.
     */
    @JvmName("getDirectorySyncUpdateDetail_hnc5VrQ")
    suspend fun getDirectorySyncUpdateDetail(updateId: Long): DirectorySyncUpdateDetail {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync/updates/$updateId/diff")
        }
        response.ensureSuccess()
        return json.decodeFromString<DirectorySyncUpdateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Each setter builds a patch that names only its own field; the others keep the DTO's
     * defaults.
     */
    suspend fun setDirectorySyncEnabled(enabled: Boolean): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(enabled = enabled))

    suspend fun setDirectorySyncIntervalMinutes(syncIntervalMinutes: Int): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(syncIntervalMinutes = syncIntervalMinutes))

    suspend fun setDirectorySyncUpdateRetentionDays(updateRetentionDays: Int): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(updateRetentionDays = updateRetentionDays))

    suspend fun setDirectorySyncMinRetainedUpdatesCount(minRetainedUpdatesCount: Int): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(minRetainedUpdatesCount = minRetainedUpdatesCount))

    /**
     * Uses POST instead of a patch, and the reply is decoded as sync state, like the setters.
     */
    suspend fun requestDirectorySyncNow(): DirectorySyncState {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync/trigger")
        }
        response.ensureSuccess()
        return json.decodeFromString<DirectorySyncStateDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }
}
