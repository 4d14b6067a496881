package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.GroupEventsResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupSuggestionsResponseDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupEventsPage
import org.jetbrains.patronus.codeowner.client.model.GroupSuggestion

/**
 * Every request path is built by appending a fixed route to effectiveApiPrefix, so the prefix must
 * not end with a slash.
 */
class CodeOwnersClient(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    suspend fun suggestParentGroups(
        templateId: UUID,
        childGroupId: UUID? = null,
        query: String = "",
        limit: Int? = null,
    ): List<GroupSuggestion> {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/suggestions/groups/parent-candidates")
            parameter("templateId", templateId)
            if (childGroupId != null) {
                parameter("childGroupId", childGroupId)
            }
            // query is always sent, even when empty, while childGroupId and limit are left out
            // entirely when null.
            parameter("query", query)
            if (limit != null) {
                parameter("limit", limit)
            }
        }
        response.ensureSuccess()
        // UTF-8 applies only when the response declares no charset in its Content-Type.
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupSuggestionsResponseDto>(body)
        return dto.toModel()
    }

    suspend fun getGroupSuggestions(query: String): List<GroupSuggestion> =
        httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/suggestions/groups")
            parameter("query", query)
        }.let { resp ->
            resp.ensureSuccess()
            val body = resp.bodyAsText(Charsets.UTF_8)
            val dto = json.decodeFromString<GroupSuggestionsResponseDto>(body)
            dto.toModel()
        }

    suspend fun getGroupEvents(
        groupId: UUID,
        cursor: String? = null,
        limit: Int? = null,
    ): GroupEventsPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/events")
            // A null cursor or limit is omitted from the query string rather than sent as an empty
            // value.
            if (cursor != null) parameter("cursor", cursor)
            if (limit != null) parameter("limit", limit)
        }
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupEventsResponseDto>(body)
        return dto.toModel()
    }

    /**
     * Only the status is checked here; the response body is never read or decoded.
     */
    suspend fun replayAllGroupEvents(): Unit {
        val resp = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/events/replay-all")
        }
        resp.ensureSuccess()
    }

}
