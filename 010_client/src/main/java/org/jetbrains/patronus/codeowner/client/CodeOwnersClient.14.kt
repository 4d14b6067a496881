package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.GroupTemplateDetailDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateCreateRequest
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateDetail
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateLookup

public class CodeOwnersClient(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    public suspend fun createGroupTemplate(request: GroupTemplateCreateRequest): GroupTemplateDetail {
        val response = httpClient.post {
            prepareRequest(effectiveApiPrefix + "/rest/v1/groups/templates", request.toDto())
        }
        // The status check runs before the body is parsed as a template.
        response.ensureSuccess()
        // Ktor's bodyAsText uses the charset the response declares, and falls back to UTF-8 only
        // when none is given.
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    public suspend fun getGroupTemplateById(templateId: UUID): GroupTemplateDetail {
        val response = httpClient.get {
            // A UUID's string form holds only hex digits and hyphens, so it goes into the path
            // unchanged.
            prepareRequest(effectiveApiPrefix + "/rest/v1/groups/templates/$templateId")
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    public suspend fun lookupGroupTemplate(templateLookup: GroupTemplateLookup): GroupTemplateDetail {
        val response = httpClient.get {
            // The lookup value is passed through toUrlPathSegment before it is placed in the path,
            // unlike the UUID route.
            prepareRequest(
                effectiveApiPrefix + "/rest/v1/groups/templates/lookup/${templateLookup.toPathSegment().toUrlPathSegment()}",
            )
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

}
