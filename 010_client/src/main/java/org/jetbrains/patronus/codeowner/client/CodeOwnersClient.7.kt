package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.ArchiveGroupResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.ArchiveGroupResponse
import org.jetbrains.patronus.codeowner.client.model.GroupArchiveRequest
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupLookup
import org.jetbrains.patronus.codeowner.client.model.GroupPatchRequest

/**
 * Thin wrapper around Patronus REST endpoints.
 */
@OptIn(ExperimentalSerializationApi::class)
public class CodeOwnersClient(
    private val httpClient: HttpClient,
    apiPrefix: String = "/api",
    private val json: Json = Json { ignoreUnknownKeys = true; explicitNulls = false },
) : AutoCloseable {
    // Normalises the prefix to one leading slash and no trailing slash, so "api/", "/api" and
    // "/api/" all give "/api", while "" or "/" give "" and paths start at "/rest".
    private val effectiveApiPrefix: String = apiPrefix.trim('/').let { if (it.isEmpty()) "" else "/$it" }

    public suspend fun lookupGroup(
        groupLookup: GroupLookup,
    ): GroupDetail {
        val requestBuilder = HttpRequestBuilder()
        val pathSegment = groupLookup.toPathSegment()
        requestBuilder.prepareRequest(path = "$effectiveApiPrefix/rest/v1/groups/lookup/${pathSegment.toUrlPathSegment()}")
        requestBuilder.method = HttpMethod.Get
        val statement = HttpStatement(requestBuilder, httpClient)
        val response = statement.execute()
        // The status is checked before the body is read, so an error response is never decoded as
        // a group DTO.
        response.ensureSuccess()
        // The body is always read as UTF-8, whatever charset the response declares. Unknown keys
        // are ignored by the default Json, so extra server fields don't break decoding.
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    public suspend fun patchGroup(
        groupId: UUID,
        request: GroupPatchRequest,
    ): GroupDetail {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = "$effectiveApiPrefix/rest/v1/groups/${groupId}",
            body = request.toDto(),
        )
        requestBuilder.method = HttpMethod.Patch
        val statement = HttpStatement(requestBuilder, httpClient)
        val response = statement.execute()
        response.ensureSuccess()
        // The PATCH reply carries the updated group, decoded the same way as a lookup.
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    public suspend fun archiveGroup(
        groupId: UUID,
        request: GroupArchiveRequest,
    ): ArchiveGroupResponse {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = "$effectiveApiPrefix/rest/v1/groups/${groupId}/archive",
            body = request.toDto(),
        )
        requestBuilder.method = HttpMethod.Post
        val statement = HttpStatement(requestBuilder, httpClient)
        val response = statement.execute()
        response.ensureSuccess()
        // Archiving answers with its own response shape, not a group detail.
        return json.decodeFromString<ArchiveGroupResponseDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    // Global owners move along only when a target group is given.
    public suspend fun archiveGroup(
        groupId: UUID,
        targetGroupId: UUID? = null,
    ): ArchiveGroupResponse = archiveGroup(
        groupId = groupId,
        request = GroupArchiveRequest(
            targetGroupId,
            targetGroupId != null,
        ),
    )

}
