/*
 * Describes the cherry-pick source variants a JSON request can carry; kotlinx.serialization picks
 * the variant from the "type" field, matched against each subtype's @SerialName.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("type")
sealed interface CherryPickSourceInputDto {
  /**
   * None of the three fields has a default, so JSON that omits any of them fails to decode.
   */
  @Serializable
  @SerialName("branch")
  data class Branch(
    val repositoryAlias: String,
    val branch: String,
    val targetBranch: String,
  ) : CherryPickSourceInputDto

  /**
   * repositoryAlias may be left out of the JSON, and then decodes as null.
   */
  @Serializable
  @SerialName("spaceReview")
  data class SpaceReview(
    val reference: String,
    val repositoryAlias: String? = null,
  ) : CherryPickSourceInputDto

  @Serializable
  @SerialName("patronus")
  data class Patronus(
    val reference: String,
  ) : CherryPickSourceInputDto

  @Serializable
  @SerialName("githubPullRequest")
  data class GitHubPullRequest(
    val reference: String,
  ) : CherryPickSourceInputDto
}
