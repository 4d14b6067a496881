package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.directory.DirectorySearchResponseDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncStateDto
import org.jetbrains.patronus.api.dto.directory.TeamSummaryDto
import org.jetbrains.patronus.api.dto.directory.UserSummaryDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.DirectoryEntriesPage
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncState
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamSearchPurpose
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamSummary
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserSummary
import java.util.UUID

// Directory lookups: search teams, list a team's members and read the directory sync state.
// Members used here and declared with the rest of the class:
//   private fun HttpRequestBuilder.prepareRequest(path: String)
//   private fun <T> HttpRequestBuilder.prepareRequest(path: String, body: T)
//   private suspend fun HttpResponse.ensureSuccess()
class CodeOwnersClient internal constructor(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {
    override fun close() {
        // Closes the HttpClient given to the constructor, so it must not be shared with anything
        // that outlives this client.
        httpClient.close()
    }

    /**
     * To page, pass the returned nextCursor back as cursor.
     */
    suspend fun getDirectoryTeams(
        query: String? = null,
        purpose: DirectoryTeamSearchPurpose = DirectoryTeamSearchPurpose.GENERAL,
        cursor: String? = null,
        limit: Int? = null,
    ): DirectoryEntriesPage<DirectoryTeamSummary> {
        val httpResponse = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/teams")
            // Null arguments are left out of the query string, so the server's defaults apply.
            query?.let { parameter("query", it) }
            // GENERAL is the server default, so it is not sent
            if (purpose != DirectoryTeamSearchPurpose.GENERAL) parameter("purpose", purpose.name)
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }.apply { ensureSuccess() }
        val dto = json.decodeFromString<DirectorySearchResponseDto<TeamSummaryDto>>(httpResponse.bodyAsText())
        return DirectoryEntriesPage(
            items = dto.items.map { it.toModel() },
            nextCursor = dto.nextCursor,
        )
    }

    suspend fun searchDirectoryTeams(query: String, purpose: DirectoryTeamSearchPurpose = DirectoryTeamSearchPurpose.GENERAL): List<DirectoryTeamSummary> {
        // Only the first page is returned: no cursor or limit is sent, so the page size is the
        // server's default and nextCursor is dropped.
        return getDirectoryTeams(query = query, purpose = purpose).items
    }

    suspend fun getDirectoryTeamMembers(teamId: UUID): List<DirectoryUserSummary> {
        val httpResponse = httpClient.get {
            // UUID.toString gives the hyphenated hex form, which needs no URL encoding.
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/teams/$teamId/members")
        }.apply { ensureSuccess() }
        // Only the items are kept; any nextCursor in the response is ignored, so members past the
        // first page are not returned.
        return json.decodeFromString<DirectorySearchResponseDto<UserSummaryDto>>(httpResponse.bodyAsText()).items.map { it.toModel() }
    }

    suspend fun getDirectorySyncState(): DirectorySyncState {
        val httpResponse = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync")
        }.apply { ensureSuccess() }
        return json.decodeFromString<DirectorySyncStateDto>(httpResponse.bodyAsText()).toModel()
    }

}
