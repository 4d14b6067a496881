package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.git.GitBranchesDto
import org.jetbrains.patronus.api.dto.robot.RestoreRobotBranchRequestDto
import org.jetbrains.patronus.api.dto.robot.RestoreRobotBranchResponseDto
import org.jetbrains.patronus.api.dto.robot.RestoredRobotBranchesResponseDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.GitBranches
import org.jetbrains.patronus.client.model.RestoreBranchResult
import org.jetbrains.patronus.client.model.RestoredBranches
import java.util.UUID

/**
 * Built only inside this module; every request path starts with effectiveApiPrefix.
 */
class PatronusClient internal constructor(
    internal val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
    private val json: Json
) : AutoCloseable {
    @PatronusInternalAPI
    suspend fun getStartDialogSourceBranchSuggestions(query: String, repository: String): GitBranches {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/git/source-branches")
            url {
                // Appended values are URL-encoded by Ktor; an empty string is still sent as an
                // empty parameter.
                parameters.append("query", query)
                parameters.append("repository", repository)
            }
        }
        response.ensureSuccess()
        // The body is always decoded as UTF-8, whatever charset the response declares.
        val dto = json.decodeFromString<GitBranchesDto>(response.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    suspend fun restoreRobotBranch(
        robotId: UUID,
        branchName: String,
    ): RestoreBranchResult {
        val body = RestoreRobotBranchRequestDto(branchName)
        val response = httpClient.post {
            // Sets the path and the JSON-encoded request body
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/restored-branches", body)
        }
        response.ensureSuccess()
        return json.decodeFromString<RestoreRobotBranchResponseDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    suspend fun getRobotRestoredBranches(robotId: UUID, activeOnly: Boolean = false): RestoredBranches {
        val response = httpClient.get {
            // A UUID renders in its canonical hyphenated form, so the id needs no path escaping.
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/restored-branches")
            // Ktor sends the Boolean as "true" or "false", so the flag is present even at its
            // default of false.
            parameter("activeOnly", activeOnly)
        }
        response.ensureSuccess()
        return json.decodeFromString<RestoredRobotBranchesResponseDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

}
