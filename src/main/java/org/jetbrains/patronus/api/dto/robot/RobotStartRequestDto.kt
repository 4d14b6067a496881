/*
 * Defines the request bodies for starting a robot run as a sealed set of three serializable
 * variants, picked during polymorphic decoding by the SerialName value carried in the class
 * discriminator. Fields with defaults may be left out of the input. Nullable collections that
 * default to empty can still arrive as an explicit null, so readers must handle both null and
 * empty.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface RobotStartRequestDto {
    /**
     * Only this variant names the robot and must state a source branch delete policy, since
     * neither has a default.
     */
    @Serializable
    @SerialName("CUSTOM")
    data class Custom(
        val spaceProjectKey: String,
        val spaceRepositoryName: String,
        val robotName: String,
        val sourceBranch: String,
        val targetBranch: String,
        val mode: PushModeDto,
        val testReferenceUpdateMode: TestReferenceUpdateModeDto = TestReferenceUpdateModeDto.INHERIT_PUSH_MODE,
        val indicatorBuildId: String? = null,
        val customOwnerEmail: String? = null,
        val squashAllCommitMessage: String? = null,
        val sourceBranchDeletePolicy: SourceBranchDeletePolicyDto,
        val spaceReview: SpaceReviewCoordinatesDto? = null,
        val closeReviewOnCompletion: Boolean? = false,
        val slackNotificationChannels: List<SlackNotificationChannelDto>? = emptyList(),
        val options: Map<String, String>? = emptyMap(),
        val cherryPickInto: List<String> = emptyList(),
        val mergeProfileId: String? = null,
    ) : RobotStartRequestDto

    /**
     * Addresses the repository by project key and repository name, like Custom. It has no delete
     * policy or review fields.
     */
    @Serializable
    @SerialName("SAFE_PUSH")
    data class SafePush(
        val spaceProjectKey: String,
        val spaceRepositoryName: String,
        val sourceBranch: String,
        val targetBranch: String,
        val mode: PushModeDto = PushModeDto.REBASE_AUTOSQUASH,
        val squashAllCommitMessage: String? = null,
        val testReferenceUpdateMode: TestReferenceUpdateModeDto = TestReferenceUpdateModeDto.INHERIT_PUSH_MODE,
        val options: Map<String, String>? = emptyMap(),
        val cherryPickInto: List<String> = emptyList(),
        @Deprecated("Use 'profileId' instead. Preserved for backward compatibility only.")
        val emergency: Boolean = false,
        val mergeProfileId: String? = null,
    ) : RobotStartRequestDto

    /**
     * Takes one repository string instead of a project key and repository name. If the source
     * branch delete policy is omitted, it defaults to NEVER.
     */
    @Serializable
    @SerialName("ROBOT_WEB_UI")
    data class WebUi(
        val sourceBranch: String,
        val targetBranch: String,
        val mode: PushModeDto = PushModeDto.REBASE_AUTOSQUASH,
        val squashAllCommitMessage: String? = null,
        val testReferenceUpdateMode: TestReferenceUpdateModeDto = TestReferenceUpdateModeDto.INHERIT_PUSH_MODE,
        val repository: String,
        val sourceBranchDeletePolicy: SourceBranchDeletePolicyDto = SourceBranchDeletePolicyDto.NEVER,
        val spaceReview: SpaceReviewCoordinatesDto? = null,
        val cherryPickInto: List<String> = emptyList(),
        val options: Map<String, String>? = emptyMap(),
        val mergeProfileId: String? = null,
    ) : RobotStartRequestDto
}
