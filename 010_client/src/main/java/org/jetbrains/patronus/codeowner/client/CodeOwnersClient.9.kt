package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.BulkAddGroupMembersRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.api.dto.groups.UpdateGroupMemberRequestDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserId
import org.jetbrains.patronus.codeowner.client.model.GroupDetail

@Suppress("TooManyFunctions")
public class CodeOwnersClient internal constructor(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {
    /**
     * Adds many [userIds] to the group [groupId] in one call. [isReviewer] applies to every user in the batch.
     */
    public suspend fun bulkAddGroupMembers(
        groupId: UUID,
        userIds: List<DirectoryUserId>,
        isReviewer: Boolean = true,
    ): GroupDetail {
        val response: HttpResponse =
            httpClient.post {
                // One request carries the whole batch. Ids are sent as their raw values, and the
                // single isReviewer applies to each of them. An empty userIds list is not
                // short-circuited, so it is still posted.
                prepareRequest(
                    "$effectiveApiPrefix/rest/v1/groups/$groupId/members/bulk",
                    BulkAddGroupMembersRequestDto(userIds.map { it.value }, isReviewer),
                )
            }
        // The status check runs before the body is read, so decoding only sees responses that
        // passed it.
        response.ensureSuccess()
        // The response is decoded as a full GroupDetailDto. A malformed body makes
        // decodeFromString throw a SerializationException.
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /** Removes [userId] from the group [groupId]. */
    public suspend fun removeGroupMember(
        groupId: UUID,
        userId: UUID,
    ): GroupDetail {
        val response: HttpResponse =
            httpClient.delete {
                // The DELETE carries no body. Unlike the bulk add, the member is addressed by a
                // plain UUID.
                prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/members/$userId")
            }
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /** Sets the [isReviewer] flag for [userId] in the group [groupId]; returns the refreshed detail. */
    public suspend fun setGroupMemberReviewer(
        groupId: UUID,
        userId: UUID,
        isReviewer: Boolean,
    ): GroupDetail {
        val response: HttpResponse =
            httpClient.patch {
                // The PATCH body carries only the reviewer flag.
                prepareRequest(
                    "$effectiveApiPrefix/rest/v1/groups/$groupId/members/$userId",
                    UpdateGroupMemberRequestDto(isReviewer),
                )
            }
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }
}
