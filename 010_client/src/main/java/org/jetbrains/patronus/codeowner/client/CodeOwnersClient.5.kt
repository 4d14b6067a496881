package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.GroupHierarchySearchResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupListResponseDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupHierarchySearchPage
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListFilter
import org.jetbrains.patronus.codeowner.client.model.GroupListPage
import java.util.UUID

class CodeOwnersClient(
    private val config: CodeOwnersConfig = CodeOwnersConfig(),
    httpClient: HttpClient? = null,
    private val apiPrefix: String = "/api",
) : AutoCloseable {
    /**
     * Trailing slashes are trimmed so joining with "/rest/..." never yields "//". For example,
     * "/api/" becomes "/api", while "/" trims to empty and fails at construction.
     */
    private val effectiveApiPrefix = apiPrefix.trimEnd('/')
        .ifEmpty { error("CodeOwners API prefix is empty") }

    /**
     * True only when no client was passed in, meaning the client below was built here from config.
     */
    private val ownsHttpClient = httpClient == null
    private val httpClient: HttpClient = httpClient ?: HttpClientFactory.create(config)
    /**
     * Unknown response keys are ignored, so new server fields do not break decoding. Absent keys
     * decode as null for nullable properties.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Lists groups; only filters that differ from their defaults are sent as query parameters.
     */
    suspend fun getGroups(
        query: String? = null,
        filter: GroupListFilter = GroupListFilter.ALL,
        templateId: UUID? = null,
        subtreeGroupId: UUID? = null,
        includeSubtreeRoot: Boolean = true,
        recursive: Boolean = true,
        participantId: UUID? = null,
        directoryRootTeamId: UUID? = null,
        includeArchived: Boolean = false,
        fields: Set<GroupListField> = emptySet(),
        cursor: String? = null,
        limit: Int? = null,
    ): GroupListPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups")
            query?.let { parameter("query", it) }
            if (filter != GroupListFilter.ALL) parameter("filter", filter.wireValue)
            templateId?.let { parameter("templateId", it) }
            subtreeGroupId?.let { parameter("subtreeGroupId", it) }
            // Booleans are sent only when they differ from this method's defaults. With recursive
            // = true and includeArchived = false, neither parameter appears.
            if (!includeSubtreeRoot) parameter("includeSubtreeRoot", "false")
            if (!recursive) parameter("recursive", "false")
            participantId?.let { parameter("participantId", it) }
            directoryRootTeamId?.let { parameter("directoryRootTeamId", it) }
            if (includeArchived) parameter("includeArchived", "true")
            if (fields.isNotEmpty()) {
                // Sent as one comma-separated value, for example "a,b" for two fields. Order
                // follows the set's iteration order.
                parameter("fields", fields.joinToString(",") { it.wireName })
            }
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }

        response.ensureSuccess()
        val body = response.bodyAsText()
        val dto = json.decodeFromString<GroupListResponseDto>(body)
        return dto.toModel()
    }

    /**
     * Searches the group hierarchy.
     */
    suspend fun getGroupsHierarchySearch(
        query: String? = null,
        filter: GroupListFilter = GroupListFilter.ALL,
        fields: Set<GroupListField> = emptySet(),
        cursor: String? = null,
        limit: Int? = null,
    ): GroupHierarchySearchPage {
        // Only query, filter, fields, cursor and limit are sent here, with the same
        // omit-if-default rules as getGroups.
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/hierarchy-search")
            query?.let { parameter("query", it) }
            if (filter != GroupListFilter.ALL) parameter("filter", filter.wireValue)
            if (fields.isNotEmpty()) {
                parameter("fields", fields.joinToString(",") { it.wireName })
            }
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }

        response.ensureSuccess()
        val body = response.bodyAsText()
        return json.decodeFromString<GroupHierarchySearchResponseDto>(body).toModel()
    }

}
