package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.api.dto.groups.GroupNamesResponseDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupCreateRequest
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupNamesPage
import java.util.UUID
import kotlin.text.Charsets

// Group requests: fetch the group names, create a group and fetch one group by id.
// Each response is checked with ensureSuccess, read as UTF-8 text and decoded with json.
public class CodeOwnersClient internal constructor(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    public suspend fun getGroupNames(
        subtreeGroupId: UUID? = null,
        directoryRootTeamId: UUID? = null,
        cursor: String? = null,
        limit: Int? = null,
    ): GroupNamesPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/names")
            // Each filter is added only when non-null, so an omitted argument leaves the parameter
            // out of the query instead of sending an empty value.
            subtreeGroupId?.let { parameter("subtreeGroupId", it) }
            directoryRootTeamId?.let { parameter("directoryRootTeamId", it) }
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }
        response.ensureSuccess()

        // In Ktor, UTF-8 is only the fallback when the response declares no charset of its own.
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupNamesResponseDto>(body)

        return dto.toModel()
    }

    public suspend fun createGroup(request: GroupCreateRequest): GroupDetail {
        val response = httpClient.post {
            val requestDto = request.toDto()
            // The request model is mapped to its DTO before being sent, so the wire format is
            // fixed by the mapper, not by GroupCreateRequest.
            prepareRequest("$effectiveApiPrefix/rest/v1/groups", requestDto)
        }
        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupDetailDto>(body)

        return dto.toModel()
    }

    public suspend fun getGroupById(groupId: UUID): GroupDetail {
        val response = httpClient.get {
            // The UUID's string form is only hex digits and hyphens, so it goes into the path
            // unescaped.
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId")
        }
        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupDetailDto>(body)

        return dto.toModel()
    }
}
