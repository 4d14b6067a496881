package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.robot.RobotChangesListDto
import org.jetbrains.patronus.api.dto.robot.RobotExternalLinksListDto
import org.jetbrains.patronus.api.dto.robot.RobotProblemsListDto
import org.jetbrains.patronus.api.dto.robot.RobotTeamCityChecksDto
import org.jetbrains.patronus.client.mappers.toDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.ExternalLinkType
import org.jetbrains.patronus.client.model.RobotChanges
import org.jetbrains.patronus.client.model.RobotChecks
import org.jetbrains.patronus.client.model.RobotExternalLinksList
import org.jetbrains.patronus.client.model.RobotProblemSeverity
import org.jetbrains.patronus.client.model.RobotProblemsList

// Robot read requests: each builds a GET request, checks the response, and decodes its
// JSON body into the client model.
// Members used here but declared in other parts of the class:
//   private fun HttpRequestBuilder.prepareRequest(path: String)
//   private fun <T> HttpRequestBuilder.prepareRequest(path: String, body: T)
//   private suspend fun HttpResponse.ensureSuccess()
public class PatronusClient internal constructor(
    builder: PatronusClientBuilder,
) : AutoCloseable {
    private val httpClient: HttpClient = resolveHttpClient(builder)

    /**
     * Building a client without baseUrl throws IllegalArgumentException.
     */
    private val baseUrl: String = normalizeBaseUrl(requireNotNull(builder.baseUrl) { "baseUrl must be set" })

    private val apiPrefix: String = normalizeApiPrefix(builder.apiPrefix)

    /**
     * A blank token counts as no token.
     */
    private val token: String? = builder.token?.takeIf { it.isNotBlank() }

    /**
     * A blank or whitespace-only tokenType falls back to "Bearer".
     */
    private val tokenType: String = builder.tokenType.trim().ifEmpty { "Bearer" }

    private val json: Json = builder.json ?: createPatronusClientJson()

    /**
     * An absolute apiPrefix, or a baseUrl that already ends with the prefix, leaves the prefix
     * empty, so request paths never carry it twice.
     */
    private val effectiveApiPrefix: String =
        if (baseUrl.endsWith(apiPrefix) || apiPrefix.startsWith("http://") || apiPrefix.startsWith("https://")) {
            ""
        } else {
            apiPrefix
        }

    public suspend fun getRobotChanges(robotId: UUID): RobotChanges {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/changes")
        }

        // The status is checked before the body is read, so an error body is never decoded as a
        // DTO.
        response.ensureSuccess()
        // UTF-8 is used only when the response names no charset.
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<RobotChangesListDto>(body)
        return dto.toModel()
    }

    public suspend fun getRobotExternalLinks(
        robotId: UUID,
        limit: Int? = null,
        limitByLinkType: Array<ExternalLinkType>,
    ): RobotExternalLinksList {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/external-links")
            // A null limit leaves the parameter out.
            limit?.let {
                parameter("limit", it)
            }
            // Each link type adds its own repeated "type" query parameter, and an empty array adds
            // none.
            for (limitItem in limitByLinkType) {
                parameter("type", limitItem)
            }
        }

        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<RobotExternalLinksListDto>(body)
        return dto.toModel()
    }

    public suspend fun getRobotChecks(robotId: UUID): RobotChecks {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/teamcity-checks")
        }

        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<RobotTeamCityChecksDto>(body)
        return dto.toModel()
    }

    public suspend fun getRobotProblems(robotId: UUID, severity: RobotProblemSeverity?): RobotProblemsList {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/problems")
            // A null severity sends no filter. A value is sent in its DTO form.
            severity?.let {
                parameter("severity", it.toDto())
            }
        }

        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<RobotProblemsListDto>(body)
        return dto.toModel()
    }

}
