// Stand-in for the merge-robot server, for tests and local runs: answers every call of PatronusClient
// under /api/rest/v1/ from memory. Started robots keep their request (options, branches, push mode,
// cherry-pick targets) and their owner, taken from "Authorization: Bearer <token>" (no header = an
// internal service). Cancel marks a running robot CANCELED, restart starts a copy, restored branches and
// per-caller user settings are kept. Nothing is built or pushed, so robots stay RUNNING until canceled
// and have no checks, problems, changes or links. Branch suggestions come from the robots started.
// Unknown ids answer 404 with the server's error body.
// Run: main(args) = port (default 8080).
package org.jetbrains.patronus.stubs.patronus

import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.server.application.Application
import io.ktor.server.routing.Route
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import java.util.UUID
import kotlin.time.Duration.Companion.days
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.diagnostics.ApiCallerDto
import org.jetbrains.patronus.api.dto.error.PatronusClientErrorKindDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagsDto
import org.jetbrains.patronus.api.dto.featureFlags.FeatureFlagsVersionDto
import org.jetbrains.patronus.api.dto.git.GitBranchDto
import org.jetbrains.patronus.api.dto.git.GitBranchesDto
import org.jetbrains.patronus.api.dto.robot.*
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.api.dto.settings.global.MergeProfileDescriptorDto
import org.jetbrains.patronus.api.dto.settings.user.ResetUserSettingsRequestDto
import org.jetbrains.patronus.api.dto.settings.user.UserSettingsDto
import org.jetbrains.patronus.stubs.Fail
import org.jetbrains.patronus.stubs.StandInServer

private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

private inline fun <reified T> enc(value: T): String = json.encodeToString(value)

/** A started robot: its view plus what only the stand-in keeps. */
private class StoredRobot(var dto: RobotDto, val cherryPickInto: List<String>) {
    val restored = ArrayList<RestoredRobotBranchDto>()
}

/** One request: the caller (token or null), path and query parameters, and body text. */
private class Call(val token: String?, val path: Parameters, val query: Parameters, val text: String) {
    inline fun <reified T> body(): T = json.decodeFromString(text)
    val principal: PrincipalDto
        get() = token?.let { PrincipalDto.UserDto(it, it, "$it@localhost") }
            ?: PrincipalDto.InternalServiceDto("internal", "internal", "default")
}

class PatronusStandIn(
    private val profiles: List<MergeProfileDescriptorDto> = listOf(MergeProfileDescriptorDto("default", "Default", allowedPushModes = PushModeDto.entries)),
    private val flags: Map<String, String> = emptyMap(),
) : StandInServer() {
    private val robots = LinkedHashMap<UUID, StoredRobot>()
    private val settings = HashMap<String?, UserSettingsDto>()
    private val startedAt = Clock.System.now()
    override fun Application.module() {
        routing { route("/api/rest/v1") { routes() } }
    }

    private fun Route.api(method: HttpMethod, path: String, handler: Call.() -> String) = answer(method, path) { token, text ->
        Call(token, parameters, request.queryParameters, text).handler()
    }


    private fun Call.robot(): StoredRobot =
        robots[UUID.fromString(path["id"])] ?: throw Fail(HttpStatusCode.NotFound, PatronusClientErrorKindDto.NOT_FOUND, "Robot ${path["id"]} not found")

    private fun start(request: RobotStartRequestDto, owner: PrincipalDto): RobotStartResponseDto {
        fun dto(name: String, repository: String, sourceBranch: String, targetBranch: String, mode: PushModeDto, deletePolicy: SourceBranchDeletePolicyDto?,
                testMode: TestReferenceUpdateModeDto, options: Map<String, String>?, review: SpaceReviewCoordinatesDto?, emergency: Boolean) =
            RobotDto(name, UUID.randomUUID(), repository, sourceBranch, null, deletePolicy, testMode, null, null, targetBranch, null,
                Clock.System.now(), null, RobotStatusDto.RUNNING, RobotTypeDto.SAFE_PUSH, mode, null, owner, options.orEmpty(),
                review?.reviewKey, null, null, null, null, emergency, null, null)
        val (robot, cherryPickInto) = @Suppress("DEPRECATION") when (request) {
            is RobotStartRequestDto.SafePush -> dto("${request.sourceBranch} to ${request.targetBranch}", "${request.spaceProjectKey}/${request.spaceRepositoryName}",
                request.sourceBranch, request.targetBranch, request.mode, null, request.testReferenceUpdateMode, request.options, null, request.emergency) to
                request.cherryPickInto
            is RobotStartRequestDto.Custom -> dto(request.robotName, "${request.spaceProjectKey}/${request.spaceRepositoryName}", request.sourceBranch,
                request.targetBranch, request.mode, request.sourceBranchDeletePolicy, request.testReferenceUpdateMode, request.options, request.spaceReview, false)
                .copy(type = RobotTypeDto.CUSTOM, owner = request.customOwnerEmail?.let { PrincipalDto.UserDto(it, it, it) } ?: owner) to request.cherryPickInto
            is RobotStartRequestDto.WebUi -> dto("${request.sourceBranch} to ${request.targetBranch}", request.repository, request.sourceBranch,
                request.targetBranch, request.mode, request.sourceBranchDeletePolicy, request.testReferenceUpdateMode, request.options, request.spaceReview, false)
                .copy(type = RobotTypeDto.WEB_UI) to request.cherryPickInto
        }
        robots[robot.id] = StoredRobot(robot, cherryPickInto)
        return RobotStartResponseDto(robot.id)
    }

    private fun RobotDto.toListDto() = RobotListDto(name, id, pushMode, type, repository, sourceBranch, sourceRevision, targetBranch,
        startDateTime, finishDateTime, status, cancellationReason, owner, spaceReviewKey, spaceReviewUrl, isEmergency)

    private fun Call.branches(pick: (RobotDto) -> String?): String {
        val query = query["query"].orEmpty()
        val names = robots.values.map { it.dto }.filter { it.repository == query("repository") }.mapNotNull(pick).distinct()
        return enc(GitBranchesDto(names.filter { it.contains(query, ignoreCase = true) }.map { GitBranchDto(it) }))
    }

    private fun Call.query(name: String) = requireNotNull(query[name]) { "Query parameter '$name' is required" }

    private fun Route.routes() {
        val get = HttpMethod.Get; val post = HttpMethod.Post; val put = HttpMethod.Put; val patch = HttpMethod.Patch
        // Robots
        api(post, "robots") { enc(start(body<RobotStartRequestDto>(), principal)) }
        api(get, "robot-start-supported") {
            query("targetBranch")
            require(query["gitRepositoryAlias"] != null || (query["spaceProjectKey"] != null && query["spaceRepositoryName"] != null)) { "A repository is required" }
            enc(RobotStartSupportedResponseDto(supported = profiles.isNotEmpty(), emergencySupported = profiles.any { it.isEmergency }, profiles = profiles))
        }
        api(put, "robots/{id}/cancel") {
            val r = robot()
            if (r.dto.status == RobotStatusDto.RUNNING) {
                r.dto = r.dto.copy(status = RobotStatusDto.CANCELED, finishDateTime = Clock.System.now(), cancellationReason = "Canceled by ${principal.id}")
            }
            "{}"
        }
        api(post, "robots/{id}/restart") {
            val old = robot()
            val robot = old.dto.copy(id = UUID.randomUUID(), startDateTime = Clock.System.now(), finishDateTime = null, status = RobotStatusDto.RUNNING,
                cancellationReason = null, owner = principal, sourceRobotId = old.dto.id)
            robots[robot.id] = StoredRobot(robot, old.cherryPickInto)
            enc(RobotStartResponseDto(robot.id))
        }
        api(get, "robots") {
            val start = query["start"]?.let(Instant::parse)
            val end = query["end"]?.let(Instant::parse)
            val list = robots.values.map { it.dto }.filter { r ->
                (query["owner"]?.let { it == r.owner.id } ?: true) &&
                    (query["repository"]?.let { it == r.repository } ?: true) &&
                    (query["source_branch"]?.let { it == r.sourceBranch } ?: true) &&
                    (query["target_branch"]?.let { it == r.targetBranch } ?: true) &&
                    (start == null || r.startDateTime >= start) && (end == null || r.startDateTime <= end)
            }
            val now = Clock.System.now()
            enc(RobotsListDto(principal, list.map { it.toListDto() }, start ?: (now - 7.days), end ?: now))
        }
        api(get, "robots/{id}") { enc(robot().dto) }
        api(get, "robots/{id}/status") { robot().dto.let { enc(RobotStatusResponseDto(it.id, it.status)) } }
        api(get, "robots/{id}/changes") { robot(); enc(RobotChangesListDto(RobotChangesListTypeDto.NOT_LOADED, 0, emptyList())) }
        api(get, "robots/{id}/external-links") { robot(); enc(RobotExternalLinksListDto(emptyList(), 0)) }
        api(get, "robots/{id}/teamcity-checks") { enc(RobotTeamCityChecksDto(robot().dto.id, emptyList())) }
        api(get, "teamcity-checks/attempts/{attemptId}") {
            throw Fail(HttpStatusCode.NotFound, PatronusClientErrorKindDto.NOT_FOUND, "Check attempt ${path["attemptId"]} not found")
        }
        api(get, "robots/{id}/problems") {
            query["severity"]?.let { RobotProblemSeverityDto.valueOf(it) }
            enc(RobotProblemsListDto(robot().dto.id, emptyList()))
        }
        api(get, "robots/{id}/cherry-pick/graph") {
            val r = robot()
            val d = r.dto
            val graph = if (r.cherryPickInto.isEmpty()) null else
                mapOf(d.targetBranch to CherryPickGraphNodeDto(d.targetBranch,
                    listOf(CherryPickGraphNodeRobotInfoDto(d.id, d.name, d.status, d.startDateTime, d.finishDateTime)), r.cherryPickInto)) +
                    r.cherryPickInto.associateWith { CherryPickGraphNodeDto(it, emptyList(), emptyList()) }
            enc(CherryPickGraphDto(d.id, graph?.let { d.targetBranch }, graph))
        }
        // Branches
        api(get, "git/target-branches") { branches { it.targetBranch } }
        api(get, "git/source-branches") { branches { it.sourceBranch } }
        api(post, "robots/{id}/restored-branches") {
            val r = robot()
            val name = body<RestoreRobotBranchRequestDto>().namedBranch
            if (r.restored.any { it.restoredNamedBranch.branchName == name && it.restoredBranchState == RobotRestoredBranchStateDto.RESTORED }) {
                throw Fail(HttpStatusCode.Conflict, PatronusClientErrorKindDto.CONFLICT, "Branch $name is already restored")
            }
            val branch = RestoredNamedBranchDto(name, r.dto.sourceRevision)
            r.restored += RestoredRobotBranchDto(UUID.randomUUID(), branch, Clock.System.now(), principal, RobotRestoredBranchStateDto.RESTORED)
            enc(RestoreRobotBranchResponseDto(branch))
        }
        api(get, "robots/{id}/restored-branches") {
            val activeOnly = query["activeOnly"].toBoolean()
            val list = robot().restored.filter { !activeOnly || it.restoredBranchState == RobotRestoredBranchStateDto.RESTORED }
            enc(RestoredRobotBranchesResponseDto(list.size, list))
        }
        api(get, "robots/{id}/restored-branches/name-suggestion") {
            val r = robot()
            val base = "restored/${r.dto.sourceBranch ?: r.dto.id}"
            val taken = r.restored.map { it.restoredNamedBranch.branchName }.toSet()
            enc(SuggestBranchNameResponseDto(generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base-$it" }.first { it !in taken }))
        }
        // User settings, kept per token
        api(get, "user-settings") { enc(settings[token] ?: UserSettingsDto()) }
        api(patch, "user-settings") {
            val old = settings[token] ?: UserSettingsDto()
            val new = body<UserSettingsDto>()
            settings[token] = UserSettingsDto(new.notifications ?: old.notifications, new.ui ?: old.ui)
            "{}"
        }
        api(post, "user-settings/reset") {
            val reset = body<ResetUserSettingsRequestDto>()
            val old = settings[token] ?: UserSettingsDto()
            settings[token] = UserSettingsDto(old.notifications.takeUnless { reset.notifications }, old.ui.takeUnless { reset.ui })
            "{}"
        }
        // Diagnostics
        api(get, "feature-flags") {
            val version = FeatureFlagsVersionDto(1, "stand-in", null, null, "Flags given at start", startedAt)
            enc(FeatureFlagsDto(version, flags.map { (name, value) -> FeatureFlagDto(name, value) }))
        }
        api(get, "whoami") {
            val caller: ApiCallerDto = token?.let { ApiCallerDto.User(it, "", "$it@localhost", it, it) }
                ?: ApiCallerDto.InternalService("internal", "default", "internal")
            enc(caller)
        }
        api(get, "pong") { enc(S2sPingPongResponseDto("pong")) }
        api(get, "ping-codeowners") {
            val forward = query["forwardPrincipal"]?.toBoolean() ?: true
            enc(S2sPingPongResponseDto(if (forward) "pong for ${principal.id}" else "pong"))
        }
    }
}

fun main(args: Array<String>) {
    PatronusStandIn().start(args.firstOrNull()?.toInt() ?: 8080, wait = true)
}
