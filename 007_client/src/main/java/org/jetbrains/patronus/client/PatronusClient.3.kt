package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import java.util.UUID
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.robot.RobotDto
import org.jetbrains.patronus.api.dto.robot.RobotStartResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotStatusResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotsListDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.Robot
import org.jetbrains.patronus.client.model.RobotStatusResponse
import org.jetbrains.patronus.client.model.RobotsList
import org.jetbrains.patronus.client.model.StartedRobot

/**
 * Every request path is appended to effectiveApiPrefix, while effectiveUrl is used only when
 * mapping a restarted robot.
 */
public class PatronusClient(
    private val httpClient: HttpClient,
    private val effectiveUrl: String,
    private val effectiveApiPrefix: String,
    private val json: Json
) : AutoCloseable {
    public suspend fun getRobots(
        owner: String? = null,
        repository: String? = null,
        sourceBranch: String? = null,
        targetBranch: String? = null,
        start: Instant? = null,
        end: Instant? = null,
        withOptionalChecks: Boolean? = null,
    ): RobotsList {
        val response = httpClient.get {
            prepareRequest(this, effectiveApiPrefix + "/rest/v1/robots")
            // Only the filters that are set are sent as query parameters.
            url {
                owner?.let { parameters.append("owner", it) }
                repository?.let { parameters.append("repository", it) }
                sourceBranch?.let { parameters.append("source_branch", it) }
                targetBranch?.let { parameters.append("target_branch", it) }
                // Instant.toString yields ISO-8601 text such as 2024-01-01T00:00:00Z.
                start?.let { parameters.append("start", it.toString()) }
                end?.let { parameters.append("end", it.toString()) }
                // A null flag omits the parameter entirely, while false is sent explicitly as
                // "false".
                withOptionalChecks?.let {
                    parameters.append(
                        "with_optional_checks",
                        it.toString()
                    )
                }
            }
        }
        // The status is checked before the body is decoded, so a failed response is never parsed
        // as a robot list.
        response.ensureSuccess()
        return json.decodeFromString<RobotsListDto>(response.bodyAsText()).toModel()
    }

    public suspend fun restartRobot(id: UUID): StartedRobot {
        val response = httpClient.post {
            // UUID interpolates in its hyphenated 36-character form.
            prepareRequest(this, effectiveApiPrefix + "/rest/v1/robots/$id/restart")
        }
        response.ensureSuccess()
        // Only this mapping takes effectiveUrl, so the returned StartedRobot can be built against
        // the client's base URL.
        return json.decodeFromString<RobotStartResponseDto>(response.bodyAsText()).toModel(effectiveUrl)
    }

    public suspend fun getRobot(id: UUID): Robot {
        val response = httpClient.get {
            prepareRequest(this, effectiveApiPrefix + "/rest/v1/robots/$id")
        }
        response.ensureSuccess()
        return json.decodeFromString<RobotDto>(response.bodyAsText()).toModel()
    }

    public suspend fun getRobotStatus(robotId: UUID): RobotStatusResponse {
        val response = httpClient.get {
            prepareRequest(this, effectiveApiPrefix + "/rest/v1/robots/$robotId/status")
        }
        response.ensureSuccess()
        return json.decodeFromString<RobotStatusResponseDto>(response.bodyAsText()).toModel()
    }

}
