package org.jetbrains.patronus.codeowner.client

import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import org.jetbrains.patronus.api.dto.groups.AddGroupAliasRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import java.util.UUID

class CodeOwnersClient(
    apiBaseUrl: String,
    config: CodeOwnersClientConfig = CodeOwnersClientConfig(),
) : AutoCloseable {
    suspend fun confirmGroupMemberRotation(groupId: UUID, userId: UUID): GroupDetail {
        val response = httpClient.post {
            // UUID text is only hex digits and hyphens, so ids go into the path unescaped.
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/members/$userId/rotation-confirmation")
        }.also { it.ensureSuccess() }

        // Decoding follows ensureSuccess, so only a response that has passed that check is parsed.
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    suspend fun confirmGroupManagerRotation(groupId: UUID): GroupDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/manager/rotation-confirmation")
        }.also { it.ensureSuccess() }

        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    suspend fun addGroupAlias(groupId: UUID, name: String): GroupDetail {
        val response = httpClient.post {
            // The alias name goes in the request object, not the path, so it needs no URL
            // escaping.
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/aliases", AddGroupAliasRequestDto(name))
        }.also { it.ensureSuccess() }

        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

}
