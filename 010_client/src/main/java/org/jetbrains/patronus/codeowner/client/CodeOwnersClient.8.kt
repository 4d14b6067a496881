package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.AddGroupMemberRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupUnarchiveRequest

/**
 * effectiveApiPrefix is joined to paths with a "/", so a prefix ending in "/" would produce
 * "//rest".
 */
public class CodeOwnersClient internal constructor(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    /**
     * POST group unarchive
     *
     */
    public suspend fun unarchiveGroup(groupId: UUID, request: GroupUnarchiveRequest = GroupUnarchiveRequest()): GroupDetail {
        // The request body is JSON-encoded to a String before it is sent
        val response = httpClient.post {
            prepareRequest("${effectiveApiPrefix}/rest/v1/groups/${groupId}/unarchive", request.toDto())
        }
        // The status is checked before the body is read, so decoding runs only after ensureSuccess
        // returns.
        response.ensureSuccess()
        // UTF-8 is used only when the response declares no charset.
        val responseText = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(responseText).toModel()
    }

    /**
     * POST group add member
     *
     */
    public suspend fun addGroupMember(groupId: UUID, userId: UUID, isReviewer: Boolean = true): GroupDetail {
        val response = httpClient.post {
            // Leaving isReviewer out adds the user as a reviewer.
            prepareRequest("${effectiveApiPrefix}/rest/v1/groups/${groupId}/members", AddGroupMemberRequestDto(userId, isReviewer))
        }
        response.ensureSuccess()
        val responseText = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(responseText).toModel()
    }

    /**
     * This also closes the HttpClient passed to the constructor.
     */
    override fun close() {
        httpClient.close()
    }
}
