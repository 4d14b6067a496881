/*
 * Turns a Ktor HttpClient into a typed client for a REST API that sits under a configurable
 * prefix. Each public method builds one request, sends it, and maps the JSON answer from a DTO to
 * a client model. Every request goes through prepareRequest, which checks the path, adds
 * authentication, JSON content and accept types and a user agent, and joins the path to the
 * trimmed base URL. Responses pass through ensureSuccess before decoding, so a non-success status
 * becomes an exception built from the server's error DTO or a PatronusError. The safe push, merge
 * and web UI start methods each build a different RobotStartRequestDto subtype and share one POST
 * in startRobot.
 */
package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.userAgent
import io.ktor.serialization.kotlinx.json.json
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.datetime.Instant
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI
import org.jetbrains.patronus.api.dto.diagnostics.ApiCallerDto
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagsDto
import org.jetbrains.patronus.api.dto.git.GitBranchesDto
import org.jetbrains.patronus.api.dto.robot.CherryPickGraphDto
import org.jetbrains.patronus.api.dto.robot.RestoreRobotBranchRequestDto
import org.jetbrains.patronus.api.dto.robot.RestoreRobotBranchResponseDto
import org.jetbrains.patronus.api.dto.robot.RestoredRobotBranchesResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotChangesListDto
import org.jetbrains.patronus.api.dto.robot.RobotDto
import org.jetbrains.patronus.api.dto.robot.RobotExternalLinksListDto
import org.jetbrains.patronus.api.dto.robot.RobotProblemsListDto
import org.jetbrains.patronus.api.dto.robot.RobotStartRequestDto
import org.jetbrains.patronus.api.dto.robot.RobotStartResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotStartSupportedResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotStatusResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotTeamCityChecksDto
import org.jetbrains.patronus.api.dto.robot.RobotsListDto
import org.jetbrains.patronus.api.dto.robot.SuggestBranchNameResponseDto
import org.jetbrains.patronus.api.dto.robot.TeamCityCheckAttemptDetailsDto
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.api.dto.settings.user.UserSettingsDto
import org.jetbrains.patronus.client.error.PatronusError
import org.jetbrains.patronus.client.mappers.toDto
import org.jetbrains.patronus.client.mappers.toException
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.ApiCaller
import org.jetbrains.patronus.client.model.CherryPickGraph
import org.jetbrains.patronus.client.model.ExternalLinkType
import org.jetbrains.patronus.client.model.FeatureFlags
import org.jetbrains.patronus.client.model.GitBranches
import org.jetbrains.patronus.client.model.MergeProfileVisibilityFilter
import org.jetbrains.patronus.client.model.PushMode
import org.jetbrains.patronus.client.model.RestoreBranchResult
import org.jetbrains.patronus.client.model.RestoredBranchNameSuggestion
import org.jetbrains.patronus.client.model.RestoredBranches
import org.jetbrains.patronus.client.model.Robot
import org.jetbrains.patronus.client.model.RobotChanges
import org.jetbrains.patronus.client.model.RobotChecks
import org.jetbrains.patronus.client.model.RobotExternalLinksList
import org.jetbrains.patronus.client.model.RobotProblemSeverity
import org.jetbrains.patronus.client.model.RobotProblemsList
import org.jetbrains.patronus.client.model.RobotStartSupportedResponse
import org.jetbrains.patronus.client.model.RobotStatusResponse
import org.jetbrains.patronus.client.model.RobotsList
import org.jetbrains.patronus.client.model.S2sPingPongResult
import org.jetbrains.patronus.client.model.SlackNotificationChannel
import org.jetbrains.patronus.client.model.SourceBranchDeletePolicy
import org.jetbrains.patronus.client.model.SpaceReviewCoordinates
import org.jetbrains.patronus.client.model.StartedRobot
import org.jetbrains.patronus.client.model.TeamCityCheckAttemptDetails
import org.jetbrains.patronus.client.model.TestReferenceUpdateMode
import org.jetbrains.patronus.client.model.UserSettings
import org.jetbrains.patronus.client.model.UserSettingsReset
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds one HTTP client together with the base URL, API prefix and authentication used by every
 * call. It is AutoCloseable so it can sit in a use block, but closing it only shuts down a client
 * it built itself.
 */
public class PatronusClient : AutoCloseable {
    private val logger: Logger = LoggerFactory.getLogger(PatronusClient::class.java)
    /**
     * Base URL with every trailing slash removed, so "base//" becomes "base". Paths are joined to
     * it with exactly one slash in prepareRequest and getRobotUrl.
     */
    private val effectiveUrl: String
    private val authentication: PatronusClientAuth
    /**
     * API prefix with slashes trimmed from both ends, so "/api/" becomes "api". Every request path
     * must begin with it, followed by "/rest".
     */
    private val effectiveApiPrefix: String
    private val httpClient: HttpClient
    /**
     * True only when this instance created httpClient itself. It decides whether close shuts the
     * client down.
     */
    private val manageKtorClient: Boolean
    /**
     * Shared encoder and decoder for request bodies and for all responses except user settings.
     * Unknown keys in server JSON are skipped rather than failing the decode, and default values
     * are left out when encoding.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    /**
     * Common target of both public constructors. It only normalizes url and apiPrefix and stores
     * the values, without any network work.
     */
    private constructor(
        url: String,
        authentication: PatronusClientAuth,
        httpClient: HttpClient,
        manageKtorClient: Boolean,
    ) {
        this.effectiveUrl = url.trimEnd('/')
        this.authentication = authentication
        this.effectiveApiPrefix = authentication.apiPrefix.trim('/')
        this.httpClient = httpClient
        this.manageKtorClient = manageKtorClient
    }

    /**
     * Creates and owns a new HttpClient and runs the config lambda on that client's configuration.
     * Passing a custom lambda replaces the default ContentNegotiation setup rather than adding to
     * it.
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

    /**
     * Wraps a caller-supplied HttpClient that stays owned by the caller, so close leaves it open.
     * The parameter order here differs from the other public constructor.
     */
    public constructor(httpClient: HttpClient, url: String, auth: PatronusClientAuth) :
        this(url, auth, httpClient, false)

    /**
     * Starts a robot with a SafePush request. The enums are converted to their DTO forms,
     * profileId is sent as mergeProfileId, and options and cherryPickInto default to empty.
     */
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
            mergeProfileId = profileId,
        ),
    )

    /**
     * Sends the same SafePush request as startSafePush, but with the emergency flag set on the DTO
     * and without a merge profile argument.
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
     * Starts a named robot with a Custom request. detachTeamCityBuildFromAgent defaults to whether
     * indicatorBuildId is given, so passing only an indicator build id is enough to turn detaching
     * on.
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
        // Throws IllegalStateException before any request when detaching is asked for without an
        // indicator build id. For example, detach=true with indicatorBuildId=null throws, while
        // detach=false passes with or without an id.
        check(!detachTeamCityBuildFromAgent || indicatorBuildId != null) {
            "detachTeamCityBuildFromAgent=true is allowed only with indicatorBuildId!=null"
        }
        // Optional parts are converted only when present: spaceReview becomes its DTO or stays
        // null, and each Slack channel is mapped one by one, so an empty list stays empty.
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
                mergeProfileId = profileId,
            ),
        )
        // Reached only after startRobot has returned, so a failed start, which throws, never emits
        // the detach message.
        if (detachTeamCityBuildFromAgent) {
            // JVM assertions run only when they are enabled. The check at the top of the method
            // already enforces the same rule in every run.
            assert(indicatorBuildId != null)
            logger.info(
                "Will detach build from agent using TeamCity service message",
            )
            // Written to standard output because TeamCity reads service messages from the build
            // log, so the text must keep this exact form.
            println("##teamcity[buildDetachedFromAgent]")
        }
        return startedRobot
    }

    /**
     * Builds a WebUi request, which names the repository with a single string instead of a project
     * key and a repository name. Source branch deletion defaults to NEVER here, while startMerge
     * has no default for it.
     */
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
            mergeProfileId = profileId,
        ),
    )

    /**
     * Sends a PUT with no body to the robot's cancel path. The answer body is never read unless
     * the status is a failure, in which case ensureSuccess throws.
     */
    public suspend fun cancelRobot(id: UUID) {
        val cancelResponse = httpClient.put {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$id/cancel")
        }
        cancelResponse.ensureSuccess()
    }

    /**
     * Builds a browser link from the base URL without the API prefix. It makes no request and does
     * not check that the robot exists.
     */
    public fun getRobotUrl(id: UUID): String {
        return "$effectiveUrl/robot/$id"
    }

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
            // Both checkCanStartMerge overloads call this same endpoint and differ only in their
            // query parameters, which are appended after prepareRequest has set the URL.
            prepareRequest("$effectiveApiPrefix/rest/v1/robot-start-supported")
            url {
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
                // Identifies the repository by Space project key and repository name, where the
                // other overload uses a repository alias.
                checkCanStartMergeSpaceUrl(
                    spaceProjectKey = spaceProjectKey,
                    spaceRepositoryName = spaceRepositoryName,
                    targetBranch = targetBranch,
                    mergeProfileVisibilityFilter = mergeProfileVisibilityFilter,
                )
            }
        }.receive<RobotStartSupportedResponseDto>().toModel()

    /**
     * Shared by every start method: the DTO subtype decides the kind of robot, receive checks the
     * status and decodes, and the trimmed base URL is handed to the mapper together with the
     * response DTO.
     */
    private suspend fun startRobot(robotStartRequestDto: RobotStartRequestDto): StartedRobot =
        httpClient.post {
            // Serializes the request DTO into the body as JSON text
            prepareRequest("$effectiveApiPrefix/rest/v1/robots", robotStartRequestDto)
        }.receive<RobotStartResponseDto>().toModel(effectiveUrl)

    /**
     * Every filter is optional, so a call with no arguments sends no query parameters at all.
     */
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
            prepareRequest(effectiveApiPrefix + "/rest/v1/robots")
            // Only the filters that are set are sent as query parameters.
            url {
                owner?.let { parameters.append("owner", it) }
                repository?.let { parameters.append("repository", it) }
                sourceBranch?.let { parameters.append("source_branch", it) }
                targetBranch?.let { parameters.append("target_branch", it) }
                // Instants are sent in their ISO-8601 string form, and the boolean below as "true"
                // or "false".
                start?.let { parameters.append("start", it.toString()) }
                end?.let { parameters.append("end", it.toString()) }
                withOptionalChecks?.let {
                    parameters.append(
                        "with_optional_checks",
                        it.toString()
                    )
                }
            }
        }
        response.ensureSuccess()
        // Decoded with the lenient json instance, so extra fields in the answer are ignored.
        return json.decodeFromString<RobotsListDto>(response.bodyAsText()).toModel()
    }

    /**
     * POSTs with no body and builds the StartedRobot the same way as a new start, including the
     * base URL.
     */
    public suspend fun restartRobot(id: UUID): StartedRobot {
        val response = httpClient.post {
            prepareRequest(effectiveApiPrefix + "/rest/v1/robots/$id/restart")
        }
        response.ensureSuccess()
        return json.decodeFromString<RobotStartResponseDto>(response.bodyAsText()).toModel(effectiveUrl)
    }

    public suspend fun getRobot(id: UUID): Robot {
        val response = httpClient.get {
            prepareRequest(effectiveApiPrefix + "/rest/v1/robots/$id")
        }
        response.ensureSuccess()
        return json.decodeFromString<RobotDto>(response.bodyAsText()).toModel()
    }

    public suspend fun getRobotStatus(robotId: UUID): RobotStatusResponse {
        val response = httpClient.get {
            prepareRequest(effectiveApiPrefix + "/rest/v1/robots/$robotId/status")
        }
        response.ensureSuccess()
        return json.decodeFromString<RobotStatusResponseDto>(response.bodyAsText()).toModel()
    }

    /**
     * Used only by the user settings calls. encodeDefaults makes every field go out, even those
     * equal to their defaults, so the PATCH carries the whole settings object. Unlike json, it
     * keeps the library's default of failing on unknown keys, so a settings answer with an extra
     * field throws SerializationException.
     */
    private val userSettingsJson = Json {
        encodeDefaults = true
    }

    /**
     * Performs a GET request to Patronus API to fetch the current user's settings.
     *
     * @return UserSettings object.
     */
    @PatronusUnstableAPI
    public suspend fun getCurrentUserSettings(): UserSettings {
        // Builds the request by hand and runs it through HttpStatement. The method is set after
        // prepareRequest, which sets none itself.
        val httpRequest = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/user-settings")
            method = HttpMethod.Get
        }

        val response = HttpStatement(httpRequest, httpClient).execute()
        response.ensureSuccess()
        val responseBody = response.bodyAsText()

        // Decoded with userSettingsJson rather than json, so unknown keys are not tolerated here.
        val parsedResponse = userSettingsJson.decodeFromString<UserSettingsDto>(responseBody)

        return parsedResponse.toModel()
    }

    /**
     * Performs a PATCH request to Patronus API to update the current user's settings.
     *
     * @param settings New settings to put in Patronus profile.
     */
    @PatronusUnstableAPI
    public suspend fun updateCurrentUserSettings(settings: UserSettings) {
        val httpRequest = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/user-settings")
            // The body is encoded here with userSettingsJson so that default values are included.
            // The generic prepareRequest overload would use json, which leaves defaults out.
            val requestBody = settings.toDto()
            val requestBodyRaw = userSettingsJson.encodeToString(requestBody)
            setBody(requestBodyRaw)
            method = HttpMethod.Patch
        }

        val response = HttpStatement(httpRequest, httpClient).execute()
        response.ensureSuccess()
    }

    /**
     * Performs a POST request to Patronus API to reset the current user's settings.
     *
     * @param reset Request describing the settings to reset.
     */
    @PatronusUnstableAPI
    public suspend fun resetCurrentUserSettings(reset: UserSettingsReset) {
        val httpRequest = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/user-settings/reset")
            // Encoded the same way as the update, so every field of the reset request is sent,
            // including defaults.
            val requestBody = reset.toDto()
            val requestBodyRaw = userSettingsJson.encodeToString(requestBody)
            setBody(requestBodyRaw)
            method = HttpMethod.Post
        }

        val response = HttpStatement(httpRequest, httpClient).execute()
        response.ensureSuccess()
    }

    public suspend fun getRobotChanges(robotId: UUID): RobotChanges {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/changes")
        }

        response.ensureSuccess()
        // UTF-8 is only the fallback: Ktor uses it when the response declares no charset.
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<RobotChangesListDto>(body)
        return dto.toModel()
    }

    /**
     * limit is sent only when it is given. Each entry of limitByLinkType adds its own "type"
     * parameter, so two types give two repeated "type" parameters, and an empty array sends none.
     */
    public suspend fun getRobotExternalLinks(
        robotId: UUID,
        limit: Int? = null,
        limitByLinkType: Array<ExternalLinkType>,
    ): RobotExternalLinksList {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/external-links")
            limit?.let {
                parameter("limit", it)
            }
            for (linkType in limitByLinkType) {
                // The value goes through Ktor's parameter helper, which sends its string form.
                parameter("type", linkType)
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

    /**
     * A null severity sends no filter parameter; otherwise the DTO form of the severity is sent.
     */
    public suspend fun getRobotProblems(robotId: UUID, severity: RobotProblemSeverity?): RobotProblemsList {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/problems")
            severity?.let {
                parameter("severity", it.toDto())
            }
        }

        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<RobotProblemsListDto>(body)
        return dto.toModel()
    }

    /**
     * Looks up one check attempt by its own id, not by a robot id, under the teamcity-checks path.
     */
    public suspend fun getTeamCityCheckAttemptDetails(attemptId: UUID): TeamCityCheckAttemptDetails {
        val httpResponse = httpClient.get {
            prepareRequest("${effectiveApiPrefix}/rest/v1/teamcity-checks/attempts/$attemptId")
        }
        httpResponse.ensureSuccess()
        val dto = json.decodeFromString<TeamCityCheckAttemptDetailsDto>(httpResponse.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    public suspend fun getCherryPickGraph(robotId: UUID): CherryPickGraph {
        val httpResponse = httpClient.get {
            prepareRequest("${effectiveApiPrefix}/rest/v1/robots/$robotId/cherry-pick/graph")
        }
        httpResponse.ensureSuccess()
        val dto = json.decodeFromString<CherryPickGraphDto>(httpResponse.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    @PatronusInternalAPI
    public suspend fun getStartDialogTargetBranchSuggestions(query: String, repository: String): GitBranches {
        val httpResponse = httpClient.get {
            prepareRequest("${effectiveApiPrefix}/rest/v1/git/target-branches")
            url {
                parameters.append("query", query)
                parameters.append("repository", repository)
            }
        }
        httpResponse.ensureSuccess()
        val dto = json.decodeFromString<GitBranchesDto>(httpResponse.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    @PatronusInternalAPI
    suspend fun getStartDialogSourceBranchSuggestions(query: String, repository: String): GitBranches {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/git/source-branches")
            url {
                parameters.append("query", query)
                parameters.append("repository", repository)
            }
        }
        response.ensureSuccess()
        val dto = json.decodeFromString<GitBranchesDto>(response.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    /**
     * POSTs a JSON body that holds only the branch name and returns the server's result mapped to
     * a model.
     */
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
            prepareRequest("$effectiveApiPrefix/rest/v1/robots/$robotId/restored-branches")
            // activeOnly is always sent, so the default appears as activeOnly=false instead of
            // being left out.
            parameter("activeOnly", activeOnly)
        }
        response.ensureSuccess()
        return json.decodeFromString<RestoredRobotBranchesResponseDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Builds the GET by hand through HttpStatement, passing the path by name. The method is set
     * after prepareRequest, which does not set one.
     */
    public suspend fun getRobotRestoreBranchNameSuggestion(
        robotId: UUID
    ): RestoredBranchNameSuggestion {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/robots/${robotId}/restored-branches/name-suggestion")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        return responseText.let { json.decodeFromString<SuggestBranchNameResponseDto>(it) }.toModel()
    }

    @PatronusInternalAPI
    public suspend fun getFeatureFlags(): FeatureFlags {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/feature-flags")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        return responseText.let { json.decodeFromString<FeatureFlagsDto>(it) }.toModel()
    }

    @PatronusInternalAPI
    public suspend fun whoami(): ApiCaller {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/whoami")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        return responseText.let { json.decodeFromString<ApiCallerDto>(it) }.toModel()
    }

    @PatronusInternalAPI
    public suspend fun pong(): S2sPingPongResult {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = ("${effectiveApiPrefix}/rest/v1/pong")
        )
        requestBuilder.method = HttpMethod.Get
        val httpResponse = HttpStatement(requestBuilder, httpClient).execute()
        httpResponse.ensureSuccess()
        val responseText = httpResponse.bodyAsText(Charsets.UTF_8)
        return responseText.let { json.decodeFromString<S2sPingPongResponseDto>(it) }.let { dto ->
            S2sPingPongResult(
                message = dto.message
            )
        }
    }

    /**
     * This endpoint should not be really used by users.
     *
     * @param forwardPrincipal when false, the request carries `forwardPrincipal=false`
     * @return [S2sPingPongResult]
     */
    @PatronusInternalAPI
    suspend fun pingCodeOwners(
        forwardPrincipal: Boolean = true,
    ): S2sPingPongResult =
        httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/ping-codeowners")
            if (!forwardPrincipal) {
                parameter("forwardPrincipal", false)
            }
        }.receive<S2sPingPongResponseDto>().let { dto -> S2sPingPongResult(dto.message) }

    /**
     * Prepares everything except the HTTP method and body: it validates the path, sets
     * authentication, URL, JSON content and accept types, and the user agent. Callers must still
     * set the method when they build an HttpRequestBuilder by hand.
     */
    private fun HttpRequestBuilder.prepareRequest(path: String) {
        val preprocessedPath = path.removePrefix("/")
        // The path, minus one leading slash, must start with the trimmed apiPrefix followed by
        // "/rest", or an IllegalArgumentException is thrown before any request is built.
        require(preprocessedPath.startsWith("$effectiveApiPrefix/rest"))
        // A SpaceToken adds an Authorization Bearer header. The InternalBearerToken branch adds no
        // header in this method.
        when (authentication) {
            is PatronusClientAuth.SpaceToken -> bearerAuth(authentication.token)
            PatronusClientAuth.InternalBearerToken -> {}
        }
        // For example, effectiveUrl "base" and path "/api/rest/v1/robots" give
        // "base/api/rest/v1/robots".
        url("$effectiveUrl/$preprocessedPath")
        contentType(ContentType.Application.Json) // setup request content type
        accept(ContentType.Application.Json) // setup response content type
        // Sends the client build version so the server can tell which client made each call.
        userAgent("Patronus Ktor Client/${PatronusClientBuildProperties.version}")
    }

    /**
     * Encodes the body with json, so default values are omitted, and sets it as a String. The JSON
     * content type set by the path-only overload labels that string.
     */
    private inline fun <reified T> HttpRequestBuilder.prepareRequest(path: String, body: T) {
        prepareRequest(path)
        setBody(json.encodeToString(body))
    }

    /**
     * Checks the status before reading the body, so callers of receive never decode an error
     * answer as a success DTO.
     */
    private suspend inline fun <reified T> HttpResponse.receive(): T {
        this.ensureSuccess()
        return with(json) { decodeFromString(this@receive.bodyAsText()) }
    }

    /**
     * Returns at once on any 2xx status. Otherwise it reads the body once as text and always
     * throws.
     */
    private suspend fun HttpResponse.ensureSuccess() {
        if (this.status.isSuccess()) return
        val answerBody = this.bodyAsText()
        try {
            val errorDto =
                with(json, {
                    decodeFromString<RequestErrorResponseDto>(answerBody)
                })
            // A body that matches the server's error DTO becomes the exception produced by its
            // mapper.
            throw errorDto.toException()
        } catch (ex: SerializationException) {
            // Reached when the error body is not valid JSON for the error DTO, such as an HTML
            // page. The status and raw body are kept in the message, and the decoding error is
            // kept as the cause.
            throw PatronusError("Unexpected server answer status='$status' body=$answerBody", ex)
        }
    }

    override fun close() {
        // Only a client created by the config constructor is closed; a client passed in by the
        // caller stays open.
        if (manageKtorClient) {
            httpClient.close()
        }
    }
}

/**
 * Adds the alias and target branch query parameters for checkCanStartMerge. The visibility filter
 * is added only when it is not null, so a null filter leaves the parameter out entirely.
 */
private inline fun URLBuilder.checkCanStartMergeUrl(
    repositoryAlias: String,
    targetBranch: String,
    mergeProfileVisibilityFilter: MergeProfileVisibilityFilter?,
) {
    parameters.append("gitRepositoryAlias", repositoryAlias)
    parameters.append("targetBranch", targetBranch)
    if (mergeProfileVisibilityFilter != null) {
        // The wire value is the filter's value: "me", "all" or a custom one.
        parameters.append(
            name = "mergeProfileVisibilityFilter",
            value = mergeProfileVisibilityFilter.value,
        )
    }
}

/**
 * Space variant of the same builder. The repository is given by project key and name, and the
 * filter is again added only when it is not null.
 */
private inline fun URLBuilder.checkCanStartMergeSpaceUrl(
    spaceProjectKey: String,
    spaceRepositoryName: String,
    targetBranch: String,
    mergeProfileVisibilityFilter: MergeProfileVisibilityFilter?,
) {
    parameters.append("spaceProjectKey", spaceProjectKey)
    parameters.append("spaceRepositoryName", spaceRepositoryName)
    parameters.append("targetBranch", targetBranch)
    if (mergeProfileVisibilityFilter != null) {
        parameters.append(
            name = "mergeProfileVisibilityFilter",
            value = mergeProfileVisibilityFilter.value,
        )
    }
}
