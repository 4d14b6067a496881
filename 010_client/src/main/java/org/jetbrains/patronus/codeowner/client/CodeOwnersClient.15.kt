package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.groups.GroupTemplateDetailDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplatePatchRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateUnarchiveRequestDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateDetail
import org.jetbrains.patronus.codeowner.client.model.GroupTemplatePatchRequest
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateUnarchiveRequest

class CodeOwnersClient internal constructor(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    /**
     * A UUID renders as hex digits and hyphens only, so interpolating it into the path needs no
     * escaping.
     */
    suspend fun patchGroupTemplate(templateId: UUID, request: GroupTemplatePatchRequest): GroupTemplateDetail {
        val response = httpClient.patch {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/$templateId")
            // The explicit type argument picks the DTO's serializer for the body.
            setBody(json.encodeToString<GroupTemplatePatchRequestDto>(request.toDto()))
        }
        response.ensureSuccess()
        // The body is decoded only after the status check has run. UTF-8 is the fallback when the
        // response names no charset.
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * No body is sent, and none is read back.
     */
    suspend fun archiveGroupTemplate(templateId: UUID) {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/$templateId/archive")
        }
        response.ensureSuccess()
    }

    /**
     * With the default argument, a default-built request is still serialized and sent as the body.
     */
    suspend fun unarchiveGroupTemplate(
        templateId: UUID,
        request: GroupTemplateUnarchiveRequest = GroupTemplateUnarchiveRequest(),
    ): GroupTemplateDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/$templateId/unarchive")
            setBody(json.encodeToString<GroupTemplateUnarchiveRequestDto>(request.toDto()))
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

}
