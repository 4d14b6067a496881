package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.URLBuilder
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.robot.RobotStartRequestDto
import org.jetbrains.patronus.api.dto.robot.RobotStartResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotStartSupportedResponseDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.MergeProfileVisibilityFilter
import org.jetbrains.patronus.client.model.RobotStartSupportedResponse
import org.jetbrains.patronus.client.model.StartedRobot

/**
 * Calls the robot endpoints under effectiveApiPrefix through one HttpClient, and implements
 * AutoCloseable, so whoever creates it decides when it is closed.
 */
public class PatronusClient : AutoCloseable {
  private val httpClient: HttpClient
  private val effectiveUrl: String
  private val effectiveApiPrefix: String
  private val json: Json

  /**
   * Checks whether a robot can be started for the given repository and branch.
   *
   * @param repositoryAlias Repository alias configured in Patronus.
   * @param targetBranch Mandatory target branch to check.
   * @param mergeProfileVisibilityFilter Optional merge profile visibility filter.
   * @return Check result.
   */
  public suspend fun checkCanStartMerge(
    repositoryAlias: String,
    targetBranch: String,
    mergeProfileVisibilityFilter: MergeProfileVisibilityFilter? = null,
  ): RobotStartSupportedResponse =
    httpClient.get {
      prepareRequest("$effectiveApiPrefix/rest/v1/robot-start-supported")
      url {
        // Both overloads call the same path and differ only in the query: this one names the
        // repository by gitRepositoryAlias, the Space one by project key and repository name.
        checkCanStartMergeUrl(
          repositoryAlias = repositoryAlias,
          targetBranch = targetBranch,
          mergeProfileVisibilityFilter = mergeProfileVisibilityFilter,
        )
      }
    }.receive<RobotStartSupportedResponseDto>().toModel()

  /**
   * Checks whether a robot can be started for the given Space repository and branch.
   *
   * @param spaceProjectKey Space project key.
   * @param spaceRepositoryName Space repository name.
   * @param targetBranch Mandatory target branch to check.
   * @param mergeProfileVisibilityFilter Optional merge profile visibility filter.
   * @return Check result.
   */
  public suspend fun checkCanStartMerge(
    spaceProjectKey: String,
    spaceRepositoryName: String,
    targetBranch: String,
    mergeProfileVisibilityFilter: MergeProfileVisibilityFilter? = null,
  ): RobotStartSupportedResponse =
    httpClient.get {
      prepareRequest("$effectiveApiPrefix/rest/v1/robot-start-supported")
      url {
        checkCanStartMergeSpaceUrl(
          spaceProjectKey = spaceProjectKey,
          spaceRepositoryName = spaceRepositoryName,
          targetBranch = targetBranch,
          mergeProfileVisibilityFilter = mergeProfileVisibilityFilter,
        )
      }
    }.receive<RobotStartSupportedResponseDto>().toModel()

  /**
   * The response is mapped with effectiveUrl, which the check calls do not pass to their mappers.
   */
  private suspend fun startRobot(robotStartRequestDto: RobotStartRequestDto): StartedRobot =
    httpClient.post {
      // Serializes the request DTO into the body as JSON text
      prepareRequest("$effectiveApiPrefix/rest/v1/robots", robotStartRequestDto)
    }.receive<RobotStartResponseDto>().toModel(effectiveUrl)

}

private inline fun URLBuilder.checkCanStartMergeUrl(
  repositoryAlias: String,
  targetBranch: String,
  mergeProfileVisibilityFilter: MergeProfileVisibilityFilter?,
) {
  // append adds a value instead of replacing one, so each name is appended once per request, and
  // Ktor percent-encodes the values.
  parameters.append("gitRepositoryAlias", repositoryAlias)
  parameters.append("targetBranch", targetBranch)
  // A null filter leaves the parameter out entirely, so no empty value is sent.
  if (mergeProfileVisibilityFilter != null) {
    // The wire value is the enum constant's name lower-cased regardless of locale, so renaming a
    // constant changes what the server receives.
    parameters.append(
      name = "mergeProfileVisibilityFilter",
      value = mergeProfileVisibilityFilter.name.lowercase(),
    )
  }
}

private inline fun URLBuilder.checkCanStartMergeSpaceUrl(
  spaceProjectKey: String,
  spaceRepositoryName: String,
  targetBranch: String,
  mergeProfileVisibilityFilter: MergeProfileVisibilityFilter?,
) {
  parameters.append("spaceProjectKey", spaceProjectKey)
  parameters.append("spaceRepositoryName", spaceRepositoryName)
  parameters.append("targetBranch", targetBranch)
  // Same filter encoding as checkCanStartMergeUrl; the two must stay in step.
  if (mergeProfileVisibilityFilter != null) {
    parameters.append(
      name = "mergeProfileVisibilityFilter",
      value = mergeProfileVisibilityFilter.name.lowercase(),
    )
  }
}
