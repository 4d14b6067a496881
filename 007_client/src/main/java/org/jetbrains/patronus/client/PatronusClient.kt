package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.put
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.robot.RobotStartRequestDto
import org.jetbrains.patronus.client.mappers.toDto
import org.jetbrains.patronus.client.model.PushMode
import org.jetbrains.patronus.client.model.SlackNotificationChannel
import org.jetbrains.patronus.client.model.SourceBranchDeletePolicy
import org.jetbrains.patronus.client.model.SpaceReviewCoordinates
import org.jetbrains.patronus.client.model.StartedRobot
import org.jetbrains.patronus.client.model.TestReferenceUpdateMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.UUID

public class PatronusClient : AutoCloseable {
    private val logger: Logger = LoggerFactory.getLogger(PatronusClient::class.java)
    private val effectiveUrl: String
    private val authentication: PatronusClientAuth
    private val effectiveApiPrefix: String
    private val httpClient: HttpClient
    /**
     * True only when this instance built the HttpClient itself. False when the caller supplied it,
     * so ownership stays with the caller.
     */
    private val manageKtorClient: Boolean
    private val json: Json = Json { ignoreUnknownKeys = true }

    private constructor(
        url: String,
        authentication: PatronusClientAuth,
        httpClient: HttpClient,
        manageKtorClient: Boolean,
    ) {
        this.effectiveUrl = url.trimEnd('/')
        this.authentication = authentication
        // Slashes are trimmed on both sides because the prefix is joined with "/rest/..." in
        // request paths, e.g. "/api/" becomes "api".
        this.effectiveApiPrefix = authentication.apiPrefix.trim('/')
        this.httpClient = httpClient
        this.manageKtorClient = manageKtorClient
    }

    /**
     * The default config installs ContentNegotiation with JSON that ignores unknown keys. Passing
     * any httpClientConfig replaces this default entirely, so the caller must install content
     * negotiation itself.
     */
    public constructor(
        url: String,
        authentication: PatronusClientAuth,
        httpClientConfig: (HttpClientConfig<*>) -> Unit = { config ->
            config.install(ContentNegotiation) {
                json(Json { ignoreUnknownKeys = true })
            }
        },
    ) : this(url, authentication, HttpClient { httpClientConfig(this) }, true)

    public constructor(httpClient: HttpClient, url: String, auth: PatronusClientAuth) :
        this(url, auth, httpClient, false)

    public suspend fun startSafePush(
        spaceProjectKey: String,
        spaceRepositoryName: String,
        sourceBranch: String,
        targetBranch: String,
        mode: PushMode = PushMode.REBASE_AUTOSQUASH,
        testReferenceUpdateMode: TestReferenceUpdateMode = TestReferenceUpdateMode.INHERIT_PUSH_MODE,
        options: Map<String, String> = mapOf(),
        profileId: String? = null,
        cherryPickInto: List<String> = listOf(),
    ): StartedRobot = startRobot(
        RobotStartRequestDto.SafePush(
            spaceProjectKey = spaceProjectKey,
            spaceRepositoryName = spaceRepositoryName,
            sourceBranch = sourceBranch,
            targetBranch = targetBranch,
            mode = mode.toDto(),
            testReferenceUpdateMode = testReferenceUpdateMode.toDto(),
            options = options,
            cherryPickInto = cherryPickInto,
            profileId = profileId,
        ),
    )

    /**
     * Unlike startSafePush, this overload takes no profileId argument.
     */
    @Deprecated(message = "Use startSafePush without 'emergency' argument")
    public suspend fun startSafePushLegacyEmergency(
        spaceProjectKey: String,
        spaceRepositoryName: String,
        sourceBranch: String,
        targetBranch: String,
        mode: PushMode = PushMode.REBASE_AUTOSQUASH,
        testReferenceUpdateMode: TestReferenceUpdateMode = TestReferenceUpdateMode.INHERIT_PUSH_MODE,
        options: Map<String, String> = mapOf(),
        cherryPickInto: List<String> = listOf(),
        emergency: Boolean = false,
    ): StartedRobot = startRobot(
        RobotStartRequestDto.SafePush(
            spaceProjectKey = spaceProjectKey,
            spaceRepositoryName = spaceRepositoryName,
            sourceBranch = sourceBranch,
            targetBranch = targetBranch,
            mode = mode.toDto(),
            testReferenceUpdateMode = testReferenceUpdateMode.toDto(),
            options = options,
            cherryPickInto = cherryPickInto,
            emergency = emergency,
        ),
    )

    /**
     * Starts a custom-named robot. Unlike startSafePush, mode and sourceBranchDeletePolicy have no
     * defaults and must be passed. The optional model values are mapped to DTOs, with null
     * spaceReview staying null.
     */
    public suspend fun startMerge(
        spaceProjectKey: String,
        spaceRepositoryName: String,
        robotName: String,
        sourceBranch: String,
        targetBranch: String,
        mode: PushMode,
        sourceBranchDeletePolicy: SourceBranchDeletePolicy,
        testReferenceUpdateMode: TestReferenceUpdateMode = TestReferenceUpdateMode.INHERIT_PUSH_MODE,
        indicatorBuildId: String? = null,
        customOwnerEmail: String? = null,
        squashAllCommitMessage: String? = null,
        spaceReview: SpaceReviewCoordinates? = null,
        closeReviewOnCompletion: Boolean = false,
        options: Map<String, String> = mapOf(),
        cherryPickInto: List<String> = listOf(),
        slackNotificationChannels: List<SlackNotificationChannel> = listOf(),
        profileId: String? = null,
        detachTeamCityBuildFromAgent: Boolean = (indicatorBuildId != null),
    ): StartedRobot {
        // Detaching defaults to true exactly when indicatorBuildId is given. An explicit true
        // without a build id throws IllegalStateException before any request is sent.
        check(!detachTeamCityBuildFromAgent || indicatorBuildId != null) {
            "detachTeamCityBuildFromAgent=true is allowed only with indicatorBuildId!=null"
        }
        val startedRobot = startRobot(
            RobotStartRequestDto.Custom(
                spaceProjectKey = spaceProjectKey,
                spaceRepositoryName = spaceRepositoryName,
                robotName = robotName,
                sourceBranch = sourceBranch,
                targetBranch = targetBranch,
                mode = mode.toDto(),
                testReferenceUpdateMode = testReferenceUpdateMode.toDto(),
                indicatorBuildId = indicatorBuildId,
                customOwnerEmail = customOwnerEmail,
                squashAllCommitMessage = squashAllCommitMessage,
                sourceBranchDeletePolicy = sourceBranchDeletePolicy.toDto(),
                spaceReview = spaceReview?.toDto(),
                closeReviewOnCompletion = closeReviewOnCompletion,
                slackNotificationChannels = slackNotificationChannels.map { it.toDto() },
                options = options,
                cherryPickInto = cherryPickInto,
                profileId = profileId,
            ),
        )
        // This runs only after startRobot has returned, so a failed start never detaches the build
        // from its agent.
        if (detachTeamCityBuildFromAgent) {
            assert(indicatorBuildId != null)
            logger.info(
                "Will detach build from agent using TeamCity service message",
            )
            // TeamCity reads service messages from the build's standard output, so this must go to
            // stdout via println, not through the logger.
            println("##teamcity[buildDetachedFromAgent]")
        }
        return startedRobot
    }

    @PatronusInternalAPI
    public suspend fun startWebUiRobot(
        repository: String,
        sourceBranch: String,
        targetBranch: String,
        mode: PushMode,
        sourceBranchDeletePolicy: SourceBranchDeletePolicy = SourceBranchDeletePolicy.NEVER,
        testReferenceUpdateMode: TestReferenceUpdateMode = TestReferenceUpdateMode.INHERIT_PUSH_MODE,
        spaceReview: SpaceReviewCoordinates? = null,
        cherryPickInto: List<String> = listOf(),
        options: Map<String, String> = mapOf(),
        profileId: String? = null,
    ): StartedRobot = startRobot(
        RobotStartRequestDto.WebUi(
            sourceBranch = sourceBranch,
            targetBranch = targetBranch,
            mode = mode.toDto(),
            testReferenceUpdateMode = testReferenceUpdateMode.toDto(),
            repository = repository,
            sourceBranchDeletePolicy = sourceBranchDeletePolicy.toDto(),
            spaceReview = spaceReview?.toDto(),
            cherryPickInto = cherryPickInto,
            options = options,
            profileId = profileId,
        ),
    )

    /**
     * Sends a PUT to "<prefix>/rest/v1/robots/<id>/cancel". With prefix "api" that is
     * "api/rest/v1/robots/<id>/cancel".
     */
    public suspend fun cancelRobot(id: UUID) {
        val cancelResponse = httpClient.put {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$id/cancel")
        }
        cancelResponse.ensureSuccess()
    }

    public fun getRobotUrl(id: UUID): String {
        return "$effectiveUrl/robot/$id"
    }
}
