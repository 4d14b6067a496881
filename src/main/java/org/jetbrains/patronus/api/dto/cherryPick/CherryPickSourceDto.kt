/*
 * Describes the possible sources of a cherry-pick as a sealed set of serializable cases, so JSON
 * decoding picks the case named in the object's type field.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * The discriminator key is "type" instead of kotlinx's default "class", and its values are the
 * SerialName strings below, so renaming one breaks existing JSON.
 */
@Serializable
@JsonClassDiscriminator("type")
sealed interface CherryPickSourceDto {
	@Serializable
	@SerialName("spaceReview")
	data class SpaceReview(val repositoryAlias: String, val reviewKey: String) : CherryPickSourceDto

	@Serializable
	@SerialName("githubPullRequest")
	data class GitHubPullRequest(val repositoryAlias: String, val reviewKey: String) : CherryPickSourceDto


	@Serializable
	@SerialName("patronus")
	data class Patronus(val robotId: String) : CherryPickSourceDto

	@Serializable
	@SerialName("branch")
	data class Branch(val repositoryAlias: String, val branch: String, val targetBranch: String) : CherryPickSourceDto
}
