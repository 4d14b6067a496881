package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.AuditEventsPageDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateListResponseDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.AuditActorFilter
import org.jetbrains.patronus.codeowner.client.model.GroupEventsPage
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateSummary
import org.jetbrains.patronus.codeowner.client.model.TemplateId

class CodeOwnersClient(
    config: CodeOwnersClientConfig,
) : AutoCloseable {

    private val httpClient: HttpClient = HttpClient()

    private val effectiveApiPrefix: String = config.apiPrefix.trimEnd('/')

    /**
     * Unknown keys are ignored so new fields in server responses don't make decoding fail.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    public suspend fun getAuditEvents(
        groupIds: List<GroupId> = emptyList(),
        actorFilters: List<AuditActorFilter> = emptyList(),
        templateIds: List<TemplateId> = emptyList(),
        cursor: String? = null,
        limit: Int? = null,
    ): GroupEventsPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/audit")
            // Each id is sent as its own repeated "groupId" parameter, and an empty list sends
            // none.
            groupIds.forEach { parameter("groupId", it.value) }
            actorFilters.forEach { f ->
                val value = when (f) {
                    // Actors are encoded as "system" or "directory-user:<userId>".
                    AuditActorFilter.System -> "system"
                    is AuditActorFilter.DirectoryUser -> "directory-user:${f.userId}"
                }
                parameter("actor", value)
            }
            templateIds.forEach { parameter("templateId", it.value) }
            // A null cursor or limit is left out of the query entirely.
            if (cursor != null) parameter("cursor", cursor)
            if (limit != null) parameter("limit", limit)
        }
        response.ensureSuccess()
        val dto = json.decodeFromString<AuditEventsPageDto>(response.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    public suspend fun getGroupTemplates(includeArchived: Boolean = false): List<GroupTemplateSummary> {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates")
            // The parameter is sent only when it is true.
            if (includeArchived) parameter("includeArchived", "true")
        }
        response.ensureSuccess()
        val body: GroupTemplateListResponseDto = json.decodeFromString(response.bodyAsText(Charsets.UTF_8))
        return body.items.map { it.toModel() }
    }
}
