package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.git.GitBranchesDto
import org.jetbrains.patronus.api.dto.robot.CherryPickGraphDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckAttemptDetailsDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.CherryPickGraph
import org.jetbrains.patronus.client.model.GitBranches
import org.jetbrains.patronus.client.model.TeamCityCheckAttemptDetails

/**
 * Each call decodes the response with the supplied Json into an API DTO and returns its mapped
 * client model, so public methods expose model types rather than DTOs.
 */
public class PatronusClient(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json,
) : AutoCloseable {

    public suspend fun getTeamCityCheckAttemptDetails(attemptId: UUID): TeamCityCheckAttemptDetails {
        val httpResponse = httpClient.get {
            // UUID.toString gives the hyphenated hex form, which needs no escaping in a path.
            prepareRequest("${effectiveApiPrefix}/rest/v1/teamcity-checks/attempts/$attemptId")
        }
        ensureSuccess(httpResponse)
        // UTF-8 is the fallback used only when the response declares no charset; a body that
        // doesn't match the DTO makes decodeFromString throw.
        val dto = json.decodeFromString<TeamCityCheckAttemptDetailsDto>(httpResponse.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    public suspend fun getCherryPickGraph(robotId: UUID): CherryPickGraph {
        val httpResponse = httpClient.get {
            prepareRequest("${effectiveApiPrefix}/rest/v1/robots/$robotId/cherry-pick/graph")
        }
        ensureSuccess(httpResponse)
        val dto = json.decodeFromString<CherryPickGraphDto>(httpResponse.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    @PatronusInternalAPI
    public suspend fun getStartDialogTargetBranchSuggestions(query: String, repository: String): GitBranches {
        val httpResponse = httpClient.get {
            prepareRequest("${effectiveApiPrefix}/rest/v1/git/target-branches")
            url {
                // Ktor URL-encodes appended parameters, so free-text queries may contain spaces or
                // '&'.
                parameters.append("query", query)
                parameters.append("repository", repository)
            }
        }
        ensureSuccess(httpResponse)
        val dto = json.decodeFromString<GitBranchesDto>(httpResponse.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }
}
