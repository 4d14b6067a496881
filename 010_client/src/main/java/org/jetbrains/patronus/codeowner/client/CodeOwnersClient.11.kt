package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.api.dto.groups.GroupNameAvailabilityDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupNameAvailability
import org.jetbrains.patronus.codeowner.client.model.TransferGroupAliasRequest
import java.util.UUID

/**
 * Calls the group endpoints under effectiveApiPrefix and maps JSON replies to models. It owns
 * httpClient, and close() shuts it down.
 */
class CodeOwnersClient(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {
    /**
     * DELETE /rest/v1/groups/{id}/aliases/{name}
     *
     * Deletes a group alias and returns the updated group.
     */
    public suspend fun deleteGroupAlias(groupId: UUID, aliasName: String): GroupDetail {
        val response = httpClient.request {
            // Only the alias name is escaped. A UUID's text is hex digits and hyphens, which are
            // already valid in a path.
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/${groupId}/aliases/${aliasName.toUrlPathSegment()}")
            // This is set after prepareRequest, so DELETE overrides any method that call sets.
            method = HttpMethod.Delete
        }
        // Decoding runs only after ensureSuccess returns, so the body is read only after the
        // status check.
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(body).toModel()
    }

    /**
     * POST /rest/v1/groups/{id}/aliases/{name}/transfer
     *
     * Transfers a group alias as described by the request and returns the updated group.
     */
    public suspend fun transferGroupAlias(
        groupId: UUID,
        aliasName: String,
        request: TransferGroupAliasRequest,
    ): GroupDetail {
        val response = httpClient.request {
            prepareRequest(
                "$effectiveApiPrefix/rest/v1/groups/${groupId}/aliases/${aliasName.toUrlPathSegment()}/transfer",
                request.toDto()
            )
            method = HttpMethod.Post
        }
        response.ensureSuccess()
        val responseText = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(responseText).toModel()
    }

    /**
     * GET /rest/v1/groups/name-availability
     *
     * Checks whether a group name is available; excludeGroupId is sent only when given.
     */
    public suspend fun checkGroupNameAvailability(name: String, excludeGroupId: UUID? = null): GroupNameAvailability {
        val response = httpClient.request {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/name-availability")
            method = HttpMethod.Get
            parameter("name", name)
            if (excludeGroupId != null) parameter("excludeGroupId", excludeGroupId)
        }
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupNameAvailabilityDto>(body).toModel()
    }

    /**
     * This closes the injected HttpClient, so it must not be used elsewhere once this client is
     * closed.
     */
    override fun close() {
        httpClient.close()
    }
}
