/*
 * Converts robot data from the API's DTO types into the client's model types through toModel
 * extension functions. A few toDto functions convert the other way, for values sent back to the
 * server. Composite converters (robot, robot list, changes, cherry-pick graph, problems) build the
 * model object field by field. They hand nested enums, principals and lists to the smaller
 * converters further down, so a change to one of those mappings reaches every composite that uses
 * it. None of the functions keeps state or depends on call order. Each constant mapping is a when
 * expression with no else branch, so a constant left unmapped stops compilation.
 */
package org.jetbrains.patronus.client.mappers

import java.util.UUID
import org.jetbrains.patronus.api.dto.robot.CherryPickGraphDto
import org.jetbrains.patronus.api.dto.robot.CherryPickGraphNodeDto
import org.jetbrains.patronus.api.dto.robot.CherryPickGraphNodeRobotInfoDto
import org.jetbrains.patronus.api.dto.robot.ExternalLinkTypeDto
import org.jetbrains.patronus.api.dto.robot.PrincipalDto
import org.jetbrains.patronus.api.dto.robot.PushModeDto
import org.jetbrains.patronus.api.dto.robot.RobotChangesListDto
import org.jetbrains.patronus.api.dto.robot.RobotChangesListTypeDto
import org.jetbrains.patronus.api.dto.robot.RobotChangesSpaceLinkDto
import org.jetbrains.patronus.api.dto.robot.RobotDto
import org.jetbrains.patronus.api.dto.robot.RobotExternalLinkDto
import org.jetbrains.patronus.api.dto.robot.RobotExternalLinksListDto
import org.jetbrains.patronus.api.dto.robot.RobotListDto
import org.jetbrains.patronus.api.dto.robot.RobotProblemDto
import org.jetbrains.patronus.api.dto.robot.RobotProblemSeverityDto
import org.jetbrains.patronus.api.dto.robot.RobotProblemSubsystemDto
import org.jetbrains.patronus.api.dto.robot.RobotProblemsListDto
import org.jetbrains.patronus.api.dto.robot.RobotStartResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotStartSupportedResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotStatusDto
import org.jetbrains.patronus.api.dto.robot.RobotStatusResponseDto
import org.jetbrains.patronus.api.dto.robot.RobotTeamCityChecksDto
import org.jetbrains.patronus.api.dto.robot.RobotTypeDto
import org.jetbrains.patronus.api.dto.robot.RobotsListDto
import org.jetbrains.patronus.api.dto.robot.SourceBranchDeletePolicyDto
import org.jetbrains.patronus.api.dto.robot.SpaceReviewCoordinatesDto
import org.jetbrains.patronus.api.dto.robot.TestReferenceUpdateModeDto
import org.jetbrains.patronus.client.model.CherryPickGraph
import org.jetbrains.patronus.client.model.CherryPickGraphNode
import org.jetbrains.patronus.client.model.CherryPickGraphNodeRobotInfo
import org.jetbrains.patronus.client.model.ExternalLinkType
import org.jetbrains.patronus.client.model.Principal
import org.jetbrains.patronus.client.model.PushMode
import org.jetbrains.patronus.client.model.Robot
import org.jetbrains.patronus.client.model.RobotChanges
import org.jetbrains.patronus.client.model.RobotChangesSpaceLink
import org.jetbrains.patronus.client.model.RobotChangesType
import org.jetbrains.patronus.client.model.RobotChecks
import org.jetbrains.patronus.client.model.RobotExternalLink
import org.jetbrains.patronus.client.model.RobotExternalLinksList
import org.jetbrains.patronus.client.model.RobotImpl
import org.jetbrains.patronus.client.model.RobotProblem
import org.jetbrains.patronus.client.model.RobotProblemSeverity
import org.jetbrains.patronus.client.model.RobotProblemSubsystem
import org.jetbrains.patronus.client.model.RobotProblemsList
import org.jetbrains.patronus.client.model.RobotStartSupportedResponse
import org.jetbrains.patronus.client.model.RobotStatus
import org.jetbrains.patronus.client.model.RobotStatusResponse
import org.jetbrains.patronus.client.model.RobotSummary
import org.jetbrains.patronus.client.model.RobotSummaryImpl
import org.jetbrains.patronus.client.model.RobotType
import org.jetbrains.patronus.client.model.RobotsList
import org.jetbrains.patronus.client.model.SourceBranchDeletePolicy
import org.jetbrains.patronus.client.model.SpaceReviewCoordinates
import org.jetbrains.patronus.client.model.StartedRobot
import org.jetbrains.patronus.client.model.TestReferenceUpdateMode

/**
 * Trims one trailing slash before appending, so "srv" and "srv/" both give "srv/robot/<id>".
 * removeSuffix drops only a single slash, so "srv//" still yields "srv//robot/<id>". The id is
 * inserted through UUID.toString in its standard hyphenated form.
 */
internal fun getRobotUrl(serverUrl: String, robotId: UUID) =
    serverUrl.removeSuffix("/") + "/robot/$robotId"

/**
 * The model gains a url that the DTO lacks. getRobotUrl builds it from the caller's serverUrl, so
 * the same response gives different urls for different servers.
 */
internal fun RobotStartResponseDto.toModel(serverUrl: String): StartedRobot =
    StartedRobot(robotId = robotId, url = getRobotUrl(serverUrl, robotId))

/**
 * Plain fields are copied as they are, while pushMode, type, status and owner go through their own
 * toModel mappers. options is passed on unchanged, which is what sets this apart from the summary
 * mapper below.
 */
internal fun RobotDto.toModel(): Robot =
    RobotImpl(
        name = name,
        id = id,
        pushMode = pushMode.toModel(),
        type = type.toModel(),
        repository = repository,
        sourceBranch = sourceBranch,
        sourceRevision = sourceRevision,
        targetBranch = targetBranch,
        startDateTime = startDateTime,
        finishDateTime = finishDateTime,
        status = status.toModel(),
        cancellationReason = cancellationReason,
        owner = owner.toModel(),
        spaceReviewKey = spaceReviewKey,
        spaceReviewUrl = spaceReviewUrl,
        isEmergency = isEmergency,
        options = options
    )

/**
 * Only the status needs mapping; robotId is copied as it is.
 */
internal fun RobotStatusResponseDto.toModel(): RobotStatusResponse =
    RobotStatusResponse(robotId = robotId, robotStatus = robotStatus.toModel())

/**
 * Summary used for list entries; it has no options field.
 */
internal fun RobotListDto.toModel(): RobotSummary =
    RobotSummaryImpl(
        name = name,
        id = id,
        pushMode = pushMode.toModel(),
        type = type.toModel(),
        repository = repository,
        sourceBranch = sourceBranch,
        sourceRevision = sourceRevision,
        targetBranch = targetBranch,
        startDateTime = startDateTime,
        finishDateTime = finishDateTime,
        status = status.toModel(),
        cancellationReason = cancellationReason,
        owner = owner.toModel(),
        spaceReviewKey = spaceReviewKey,
        spaceReviewUrl = spaceReviewUrl,
        isEmergency = isEmergency
    )

/**
 * Each principal subtype maps to the matching model subtype. The user keeps its email and the
 * internal service its namespace, while the application carries only id and name. The when has no
 * else branch, so it compiles only while these three cases cover every subtype of PrincipalDto.
 */
internal fun PrincipalDto.toModel(): Principal = when (this) {
    is PrincipalDto.InternalServiceDto ->
        Principal.InternalService(
            id = id, name = name, namespace = namespace
        )
    is PrincipalDto.UserDto ->
        Principal.User(
            id = id, name = name, email = email
        )
    is PrincipalDto.SpaceApplicationDto ->
        Principal.Application(
            id = id, name = name
        )
}

/**
 * Every entry of robots goes through the summary mapper above, in order. start and end are copied,
 * not recomputed from the list size, and an empty robots list stays empty.
 */
internal fun RobotsListDto.toModel(): RobotsList {
    return RobotsList(
        me = this.me.toModel(),
        robots = this.robots.map { it.toModel() },
        start = this.start,
        end = this.end
    )
}

/**
 * Name-for-name mapping of the five statuses; a new DTO constant breaks compilation here until it
 * gets a branch.
 */
internal fun RobotStatusDto.toModel(): RobotStatus =
    when (this) {
        RobotStatusDto.RUNNING -> RobotStatus.RUNNING
        RobotStatusDto.CANCELING -> RobotStatus.CANCELING
        RobotStatusDto.CANCELED -> RobotStatus.CANCELED
        RobotStatusDto.SUCCESS -> RobotStatus.SUCCESS
        RobotStatusDto.FAILURE -> RobotStatus.FAILURE
    }

/**
 * Paired with toDto below, and the two must change together so that a mode sent to the server and
 * read back arrives as the same value.
 */
internal fun PushModeDto.toModel(): PushMode =
    when (this) {
        PushModeDto.DRY_RUN -> PushMode.DRY_RUN
        PushModeDto.REBASE -> PushMode.REBASE
        PushModeDto.REBASE_AUTOSQUASH -> PushMode.REBASE_AUTOSQUASH
        PushModeDto.SQUASH_ALL -> PushMode.SQUASH_ALL
        PushModeDto.MERGE -> PushMode.MERGE
    }

/**
 * Used for outgoing values; it is the exact inverse of the mapper above, so DRY_RUN maps to
 * DRY_RUN in both directions.
 */
internal fun PushMode.toDto(): PushModeDto =
    when (this) {
        PushMode.DRY_RUN -> PushModeDto.DRY_RUN
        PushMode.REBASE -> PushModeDto.REBASE
        PushMode.REBASE_AUTOSQUASH -> PushModeDto.REBASE_AUTOSQUASH
        PushMode.SQUASH_ALL -> PushModeDto.SQUASH_ALL
        PushMode.MERGE -> PushModeDto.MERGE
    }

/**
 * Robot type converts only from DTO to model; each of the seven constants maps to the one with the
 * same name.
 */
internal fun RobotTypeDto.toModel(): RobotType =
    when (this) {
        RobotTypeDto.WEB_UI -> RobotType.WEB_UI
        RobotTypeDto.SAFE_PUSH -> RobotType.SAFE_PUSH
        RobotTypeDto.SPACE_REVIEW_CHERRY_PICK -> RobotType.SPACE_REVIEW_CHERRY_PICK
        RobotTypeDto.PATRONUS_CHERRY_PICK -> RobotType.PATRONUS_CHERRY_PICK
        RobotTypeDto.SPACE_SAFE_MERGE -> RobotType.SPACE_SAFE_MERGE
        RobotTypeDto.CUSTOM -> RobotType.CUSTOM
        RobotTypeDto.GITHUB_PR -> RobotType.GITHUB_PR
    }

/**
 * commitsNumber is copied rather than counted from topCommits, so the two can differ. Both lists
 * are mapped element by element in order and stay empty when empty.
 */
internal fun RobotChangesListDto.toModel(): RobotChanges =
    RobotChanges(type = this.type.toModel(),
                 commitsNumber = this.commitsNumber,
                 topCommits = this.topCommits.map { it.toModel() },
                 spaceLinks = this.spaceLinks.map { it.toModel() })

/**
 * NOT_LOADED, PENDING and DELIVERED map one to one; no constant becomes null here, unlike the
 * problem severity mapper.
 */
internal fun RobotChangesListTypeDto.toModel(): RobotChangesType =
    when (this) {
        RobotChangesListTypeDto.NOT_LOADED -> RobotChangesType.NOT_LOADED
        RobotChangesListTypeDto.PENDING -> RobotChangesType.PENDING
        RobotChangesListTypeDto.DELIVERED -> RobotChangesType.DELIVERED
    }

/**
 * links is built by the list extension below, while totalExternalLinksCount is copied, not taken
 * from links.size.
 */
internal fun RobotExternalLinksListDto.toModel(): RobotExternalLinksList =
    RobotExternalLinksList(
        links = externalLinks.toModel(),
        totalExternalLinksCount = totalExternalLinksCount,
    )

/**
 * The result is a new list in the same order as the input, and it is empty when the input is
 * empty.
 */
internal fun List<RobotExternalLinkDto>.toModel(): List<RobotExternalLink> =
    this.map { link -> RobotExternalLink(
        rawLinkText = link.rawLinkText,
        linkType = link.linkType.toModel(),
        linkHref = link.linkHref,
    ) }.toList()

/**
 * The four link kinds map by name, with EA kept as it stands.
 */
internal fun ExternalLinkTypeDto.toModel(): ExternalLinkType =
    when (this) {
        ExternalLinkTypeDto.YOUTRACK -> ExternalLinkType.YOUTRACK
        ExternalLinkTypeDto.SPACE -> ExternalLinkType.SPACE
        ExternalLinkTypeDto.EA -> ExternalLinkType.EA
        ExternalLinkTypeDto.HTTP_LINK -> ExternalLinkType.HTTP_LINK
    }

/**
 * The DTO field changesLink becomes url in the model; project name and key are copied.
 */
internal fun RobotChangesSpaceLinkDto.toModel(): RobotChangesSpaceLink =
    RobotChangesSpaceLink(projectName = this.projectName,
                          projectKey = this.projectKey,
                          url = this.changesLink)

/**
 * The arguments are positional, so this relies on the DTO constructor taking projectKey before
 * reviewKey. Reordering those parameters would swap the values with no error if they share a type.
 */
internal fun SpaceReviewCoordinates.toDto(): SpaceReviewCoordinatesDto =
    SpaceReviewCoordinatesDto(projectKey, reviewKey)

/**
 * Inverse of toDto above, with the same positional order into the model constructor.
 */
internal fun SpaceReviewCoordinatesDto.toModel(): SpaceReviewCoordinates =
    SpaceReviewCoordinates(projectKey, reviewKey)

/**
 * Two constants each way; this mapper and toDto below must stay in step.
 */
internal fun TestReferenceUpdateModeDto.toModel(): TestReferenceUpdateMode =
    when (this) {
        TestReferenceUpdateModeDto.INHERIT_PUSH_MODE -> TestReferenceUpdateMode.INHERIT_PUSH_MODE
        TestReferenceUpdateModeDto.NO_UPDATE -> TestReferenceUpdateMode.NO_UPDATE
    }

/**
 * Outgoing direction of the mapping above.
 */
internal fun TestReferenceUpdateMode.toDto(): TestReferenceUpdateModeDto =
    when (this) {
        TestReferenceUpdateMode.INHERIT_PUSH_MODE -> TestReferenceUpdateModeDto.INHERIT_PUSH_MODE
        TestReferenceUpdateMode.NO_UPDATE -> TestReferenceUpdateModeDto.NO_UPDATE
    }

/**
 * Outgoing form of the source branch policy. NEVER, ON_SUCCESS_ONLY and ALWAYS keep their names in
 * both directions.
 */
internal fun SourceBranchDeletePolicy.toDto(): SourceBranchDeletePolicyDto =
    when (this) {
        SourceBranchDeletePolicy.NEVER -> SourceBranchDeletePolicyDto.NEVER
        SourceBranchDeletePolicy.ON_SUCCESS_ONLY -> SourceBranchDeletePolicyDto.ON_SUCCESS_ONLY
        SourceBranchDeletePolicy.ALWAYS -> SourceBranchDeletePolicyDto.ALWAYS
    }

/**
 * Inverse of toDto above.
 */
internal fun SourceBranchDeletePolicyDto.toModel(): SourceBranchDeletePolicy =
    when (this) {
        SourceBranchDeletePolicyDto.NEVER -> SourceBranchDeletePolicy.NEVER
        SourceBranchDeletePolicyDto.ON_SUCCESS_ONLY -> SourceBranchDeletePolicy.ON_SUCCESS_ONLY
        SourceBranchDeletePolicyDto.ALWAYS -> SourceBranchDeletePolicy.ALWAYS
    }

/**
 * The DTO field teamCityChecks becomes the model's teamCity, with each check converted by its
 * own toModel.
 */
internal fun RobotTeamCityChecksDto.toModel(): RobotChecks =
    RobotChecks(robotId = robotId, teamCity = teamCityChecks.map { it.toModel() })

/**
 * graph is nullable and stays null when the DTO has none. When present, its keys are kept as they
 * are and only the node values are converted.
 */
internal fun CherryPickGraphDto.toModel(): CherryPickGraph =
    CherryPickGraph(
        robotId = robotId,
        currentGraphNode = currentGraphNode,
        graph = graph?.mapValues { it.value.toModel() }
    )

/**
 * Each robot entry of the node is converted in order. targetBranch and thenCherryPickInto are
 * copied without conversion.
 */
internal fun CherryPickGraphNodeDto.toModel(): CherryPickGraphNode =
    CherryPickGraphNode(
        targetBranch = targetBranch,
        robots = robots.map { it.toModel() },
        thenCherryPickInto = thenCherryPickInto
    )

/**
 * Only status needs mapping, and it reuses the same RobotStatus mapper as full robots, so node
 * statuses and robot statuses share one set of values.
 */
internal fun CherryPickGraphNodeRobotInfoDto.toModel(): CherryPickGraphNodeRobotInfo =
    CherryPickGraphNodeRobotInfo(
        id = id,
        name = name,
        status = status.toModel(),
        startDateTime = startDateTime,
        finishDateTime = finishDateTime
    )

/**
 * Problems are converted one by one in order; an empty list gives an empty list.
 */
internal fun RobotProblemsListDto.toModel(): RobotProblemsList =
    RobotProblemsList(robotId = robotId, problems = problems.map { it.toModel() })

/**
 * severity can come out null, because the severity mapper turns UNKNOWN into null. subsystem
 * always maps to a non-null value, its own UNKNOWN included.
 */
internal fun RobotProblemDto.toModel(): RobotProblem =
    RobotProblem(
        id = id,
        uniqueId = uniqueId,
        title = title,
        detailsMarkdown = detailsMarkdown,
        severity = severity.toModel(),
        subsystem = subsystem.toModel(),
    )

/**
 * Returns null for UNKNOWN rather than a model constant, so code reading RobotProblem must handle
 * a missing severity. ERROR and WARNING map by name.
 */
internal fun RobotProblemSeverityDto.toModel(): RobotProblemSeverity? =
    when (this) {
        RobotProblemSeverityDto.ERROR -> RobotProblemSeverity.ERROR
        RobotProblemSeverityDto.WARNING -> RobotProblemSeverity.WARNING
        RobotProblemSeverityDto.UNKNOWN -> null
    }

/**
 * Produces the plain text name instead of a DTO enum. The model has only ERROR and WARNING, so
 * "UNKNOWN" is never produced here.
 */
internal fun RobotProblemSeverity.toDto(): String =
    when (this) {
        RobotProblemSeverity.ERROR -> "ERROR"
        RobotProblemSeverity.WARNING -> "WARNING"
    }

/**
 * Every constant, including UNKNOWN, maps to its same-named model constant, so unlike severity the
 * result is never null.
 */
internal fun RobotProblemSubsystemDto.toModel(): RobotProblemSubsystem =
    when (this) {
        RobotProblemSubsystemDto.VCS_INIT -> RobotProblemSubsystem.VCS_INIT
        RobotProblemSubsystemDto.TEAMCITY_CHECKS -> RobotProblemSubsystem.TEAMCITY_CHECKS
        RobotProblemSubsystemDto.VCS_PUSH -> RobotProblemSubsystem.VCS_PUSH
        RobotProblemSubsystemDto.INTERNAL_ERROR -> RobotProblemSubsystem.INTERNAL_ERROR
        RobotProblemSubsystemDto.DEPENDENCY_ATTEMPT_LIMITER -> RobotProblemSubsystem.DEPENDENCY_ATTEMPT_LIMITER
        RobotProblemSubsystemDto.MASSIVE_TEST_FAILURE_DETECTOR -> RobotProblemSubsystem.MASSIVE_TEST_FAILURE_DETECTOR
        RobotProblemSubsystemDto.MASSIVE_BUILD_FAILURE_DETECTOR -> RobotProblemSubsystem.MASSIVE_BUILD_FAILURE_DETECTOR
        RobotProblemSubsystemDto.MERGE_COMMITS_CHECK -> RobotProblemSubsystem.MERGE_COMMITS_CHECK
        RobotProblemSubsystemDto.TARGET_BRANCH_COMPARATOR -> RobotProblemSubsystem.TARGET_BRANCH_COMPARATOR
        RobotProblemSubsystemDto.ULTIMATE_REVIEW_APPROVAL_CHECK -> RobotProblemSubsystem.ULTIMATE_REVIEW_APPROVAL_CHECK
        RobotProblemSubsystemDto.OWNERSHIP_REVIEW_APPROVAL_CHECK -> RobotProblemSubsystem.OWNERSHIP_REVIEW_APPROVAL_CHECK
        RobotProblemSubsystemDto.OWNERSHIP_REVIEW_CONFIGURATION_CHECK -> RobotProblemSubsystem.OWNERSHIP_REVIEW_CONFIGURATION_CHECK
        RobotProblemSubsystemDto.GIT_EMAIL_VALIDATION -> RobotProblemSubsystem.GIT_EMAIL_VALIDATION
        RobotProblemSubsystemDto.YOUTRACK_COMMAND_EXECUTOR -> RobotProblemSubsystem.YOUTRACK_COMMAND_EXECUTOR
        RobotProblemSubsystemDto.YOUTRACK_FIELD_VALIDATION_CHECK -> RobotProblemSubsystem.YOUTRACK_FIELD_VALIDATION_CHECK
        RobotProblemSubsystemDto.COMMIT_MESSAGE_FORMAT_CHECK -> RobotProblemSubsystem.COMMIT_MESSAGE_FORMAT_CHECK
        RobotProblemSubsystemDto.UNKNOWN -> RobotProblemSubsystem.UNKNOWN
    }

/**
 * Each profile is converted through its own toModel.
 */
internal fun RobotStartSupportedResponseDto.toModel(): RobotStartSupportedResponse {
    // supported is copied, and profiles are mapped in order, staying empty when the DTO list is
    // empty.
    return RobotStartSupportedResponse(
        supported = supported,
        profiles = profiles.map { it.toModel() }
    )
}
