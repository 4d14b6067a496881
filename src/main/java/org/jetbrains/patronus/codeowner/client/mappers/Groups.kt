/*
 * Converts the client's group models into request DTOs and response DTOs back into models, one
 * extension function per type. The internal toDto functions unwrap value classes such as GroupId
 * and TemplateId into their raw values, and the internal toModel functions rebuild them, passing
 * nested parts to private mappers further down. Wire enums become model enums either by constant
 * name through valueOf or through an exhaustive when. No function keeps state, so they can be
 * called in any order and on any thread.
 */
package org.jetbrains.patronus.codeowner.client.mappers

import org.jetbrains.patronus.api.dto.groups.ArchiveGroupRequestDto
import org.jetbrains.patronus.api.dto.groups.ArchiveGroupResponseDto
import org.jetbrains.patronus.api.dto.groups.AuditEventActorDto
import org.jetbrains.patronus.api.dto.groups.AuditEventDto
import org.jetbrains.patronus.api.dto.groups.AuditEventsPageDto
import org.jetbrains.patronus.api.dto.groups.GroupAliasDto
import org.jetbrains.patronus.api.dto.groups.GroupAttributeDto
import org.jetbrains.patronus.api.dto.groups.GroupAttributeInputDto
import org.jetbrains.patronus.api.dto.groups.GroupCreateRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.api.dto.groups.GroupEditorDto
import org.jetbrains.patronus.api.dto.groups.GroupEventsResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupHierarchySearchPathDto
import org.jetbrains.patronus.api.dto.groups.GroupHierarchySearchResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupListAliasDto
import org.jetbrains.patronus.api.dto.groups.GroupListAttributeDto
import org.jetbrains.patronus.api.dto.groups.GroupListItemDto
import org.jetbrains.patronus.api.dto.groups.GroupListMatchReasonDto
import org.jetbrains.patronus.api.dto.groups.GroupListResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupManagerDto
import org.jetbrains.patronus.api.dto.groups.GroupMemberDto
import org.jetbrains.patronus.api.dto.groups.GroupNameAvailabilityDto
import org.jetbrains.patronus.api.dto.groups.GroupNameItemDto
import org.jetbrains.patronus.api.dto.groups.GroupNamesResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupPatchRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupPermissionsDto
import org.jetbrains.patronus.api.dto.groups.GroupPrincipalTypeDto
import org.jetbrains.patronus.api.dto.groups.GroupRefDto
import org.jetbrains.patronus.api.dto.groups.GroupReviewersDto
import org.jetbrains.patronus.api.dto.groups.GroupSuggestionDto
import org.jetbrains.patronus.api.dto.groups.GroupSuggestionsResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateInfoDto
import org.jetbrains.patronus.api.dto.groups.TransferGroupAliasRequestDto
import org.jetbrains.patronus.api.dto.groups.UnarchiveGroupRequestDto
import org.jetbrains.patronus.codeowner.client.model.ArchiveGroupResponse
import org.jetbrains.patronus.codeowner.client.model.AuditEvent
import org.jetbrains.patronus.codeowner.client.model.AuditEventActor
import org.jetbrains.patronus.codeowner.client.model.AuditEventActorType
import org.jetbrains.patronus.codeowner.client.model.AuditEventId
import org.jetbrains.patronus.codeowner.client.model.AuditEventType
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamId
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserId
import org.jetbrains.patronus.codeowner.client.model.GroupAlias
import org.jetbrains.patronus.codeowner.client.model.GroupArchiveRequest
import org.jetbrains.patronus.codeowner.client.model.GroupAttribute
import org.jetbrains.patronus.codeowner.client.model.GroupAttributeInput
import org.jetbrains.patronus.codeowner.client.model.GroupCallerRole
import org.jetbrains.patronus.codeowner.client.model.GroupCreateRequest
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupEditor
import org.jetbrains.patronus.codeowner.client.model.GroupEventsPage
import org.jetbrains.patronus.codeowner.client.model.GroupHierarchySearchPage
import org.jetbrains.patronus.codeowner.client.model.GroupHierarchySearchPath
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupListAlias
import org.jetbrains.patronus.codeowner.client.model.GroupListAttribute
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowner.client.model.GroupListMatchReason
import org.jetbrains.patronus.codeowner.client.model.GroupListPage
import org.jetbrains.patronus.codeowner.client.model.GroupMember
import org.jetbrains.patronus.codeowner.client.model.GroupNameAvailability
import org.jetbrains.patronus.codeowner.client.model.GroupNameItem
import org.jetbrains.patronus.codeowner.client.model.GroupNamesPage
import org.jetbrains.patronus.codeowner.client.model.GroupPatchRequest
import org.jetbrains.patronus.codeowner.client.model.GroupPermissions
import org.jetbrains.patronus.codeowner.client.model.GroupPrincipalType
import org.jetbrains.patronus.codeowner.client.model.GroupRef
import org.jetbrains.patronus.codeowner.client.model.GroupReviewers
import org.jetbrains.patronus.codeowner.client.model.GroupSuggestion
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateInfo
import org.jetbrains.patronus.codeowner.client.model.GroupUnarchiveRequest
import org.jetbrains.patronus.codeowner.client.model.TemplateId
import org.jetbrains.patronus.codeowner.client.model.TransferGroupAliasRequest
import org.jetbrains.patronus.codeowner.client.model.GroupManager as GroupManagerModel
import java.util.UUID

/**
 * templateId is required and always unwrapped, while parentGroupId and managerId may be null.
 * reviewerIds is kept as null when absent rather than turned into an empty list, whereas memberIds
 * and attributes are always sent as lists, possibly empty.
 */
internal fun GroupCreateRequest.toDto(): GroupCreateRequestDto =
    GroupCreateRequestDto(
        name = name,
        description = description,
        templateId = templateId.value,
        parentGroupId = parentGroupId?.value,
        managerId = managerId?.value,
        memberIds = memberIds.map { it.value },
        reviewerIds = reviewerIds?.map { it.value },
        delegateReviewToParent = delegateReviewToParent,
        attributes = attributes.map { it.toDto() },
    )

/**
 * Every field except updateMask is nullable and copied as is, null included. Mask entries are sent
 * as their wireValue, not as a name of the model type, so renaming a model member only changes the
 * wire if wireValue changes.
 */
internal fun GroupPatchRequest.toDto(): GroupPatchRequestDto =
    GroupPatchRequestDto(
        updateMask = updateMask.map { it.wireValue },
        name = name,
        description = description,
        parentGroupId = parentGroupId?.value,
        delegateReviewToParent = delegateReviewToParent,
        managerId = managerId?.value,
        editorIds = editorIds?.map { it.value },
        attributes = attributes?.map { it.toDto() },
    )

/**
 * Only the optional target id needs unwrapping. The three flags are copied unchanged, so their
 * defaults come from the model, not from this mapping.
 */
internal fun GroupArchiveRequest.toDto(): ArchiveGroupRequestDto =
    ArchiveGroupRequestDto(
        targetGroupId = targetGroupId?.value,
        transferNames = transferNames,
        reparentSubgroups = reparentSubgroups,
        autoCopyInheritedMetadata = autoCopyInheritedMetadata,
    )

/**
 * The name is passed through untouched, and the parent id is unwrapped only when present.
 */
internal fun GroupUnarchiveRequest.toDto(): UnarchiveGroupRequestDto =
    UnarchiveGroupRequestDto(
        name = name,
        parentGroupId = parentGroupId?.value,
    )

/**
 * The target id is required here, so it is unwrapped without a null check.
 */
internal fun TransferGroupAliasRequest.toDto(): TransferGroupAliasRequestDto =
    TransferGroupAliasRequestDto(targetGroupId = targetGroupId.value)

/**
 * callerRoles are matched to GroupCallerRole by constant name, so a role name with no model
 * constant makes valueOf throw IllegalArgumentException and the whole detail mapping fails.
 * Nullable nested parts (parent, manager, directManager, inheritedManager, reviewers) stay null
 * when absent.
 */
internal fun GroupDetailDto.toModel(): GroupDetail {
    // Members are mapped once and reused for the reviewer fallback below, so fallback reviewers
    // are the same GroupMember instances as in members. For example, members A (isReviewer true)
    // and B (false) with reviewers null give Reviewers([A]).
    val mappedMembers = members.map { it.toModel() }
    return GroupDetail(
        id = GroupId(id),
        name = name,
        normalizedName = normalizedName,
        url = url,
        description = description,
        templateId = TemplateId(templateId),
        template = template.toModel(),
        parent = parent?.toModel(),
        hasSubgroups = hasSubgroups,
        manager = manager?.toModel(),
        directManager = directManager?.toModel(),
        inheritedManager = inheritedManager?.toModel(),
        managerInherited = managerInherited,
        managerMissing = managerMissing,
        callerRoles = callerRoles.map { GroupCallerRole.valueOf(it.name) },
        members = mappedMembers,
        // Without explicit reviewers, the members flagged as reviewers are used.
        reviewers = reviewers?.toModel() ?: GroupReviewers.Reviewers(
            reviewers = mappedMembers.filter { it.isReviewer },
        ),
        editors = editors.map { it.toModel() },
        tooFewMembers = tooFewMembers,
        attributes = attributes.map { it.toModel() },
        aliases = aliases.map { it.toModel() },
        callerPermissions = callerPermissions.toModel(),
        createdAt = createdAt,
        archived = archived,
    )
}

/**
 * Items are mapped in order and nextCursor passes through, so a null cursor stays null.
 */
internal fun GroupListResponseDto.toModel(): GroupListPage =
    GroupListPage(
        items = items.map { it.toModel() },
        nextCursor = nextCursor,
    )

/**
 * Items and paths are mapped independently of each other, and nothing here checks that path ids
 * refer to listed items.
 */
internal fun GroupHierarchySearchResponseDto.toModel(): GroupHierarchySearchPage =
    GroupHierarchySearchPage(
        items = items.map { it.toModel() },
        paths = paths.map { it.toModel() },
        nextCursor = nextCursor,
    )

/**
 * Same paging shape as the list page, with only id and name per item.
 */
internal fun GroupNamesResponseDto.toModel(): GroupNamesPage =
    GroupNamesPage(
        items = items.map { it.toModel() },
        nextCursor = nextCursor,
    )

/**
 * conflictsWith is copied without change, whatever its value when the name is available.
 */
internal fun GroupNameAvailabilityDto.toModel(): GroupNameAvailability =
    GroupNameAvailability(available = available, conflictsWith = conflictsWith)

/**
 * Only the items are kept, so callers get a plain list. An empty response gives an empty list.
 */
internal fun GroupSuggestionsResponseDto.toModel(): List<GroupSuggestion> = items.map { it.toModel() }

/**
 * aliasedTo stays null when the response carries none.
 */
internal fun ArchiveGroupResponseDto.toModel(): ArchiveGroupResponse =
    ArchiveGroupResponse(aliasedTo = aliasedTo?.toModel())

/**
 * This response and AuditEventsPageDto below both become GroupEventsPage, so callers cannot tell
 * which response shape produced a page.
 */
internal fun GroupEventsResponseDto.toModel(): GroupEventsPage =
    GroupEventsPage(
        items = items.map { it.toModel() },
        nextCursor = nextCursor,
    )

/**
 * Each item goes through AuditEventDto.toModel, so one unknown event type fails the whole page.
 */
internal fun AuditEventsPageDto.toModel(): GroupEventsPage =
    GroupEventsPage(
        items = items.map { it.toModel() },
        nextCursor = nextCursor,
    )

/**
 * Key and value are copied verbatim, with no trimming or validation.
 */
private fun GroupAttributeInput.toDto(): GroupAttributeInputDto =
    GroupAttributeInputDto(key = key, value = value)

/**
 * minMembers and the two flags are copied as is, and only the id is wrapped.
 */
private fun GroupTemplateInfoDto.toModel(): GroupTemplateInfo =
    GroupTemplateInfo(
        id = TemplateId(id),
        name = name,
        minMembers = minMembers,
        managerRequired = managerRequired,
        allowEditByMembers = allowEditByMembers,
    )

/**
 * The id string is parsed as a UUID through toDirectoryUserId, so a malformed id throws
 * IllegalArgumentException. Both team ids are wrapped only when present, leaving the names
 * independent of them.
 */
private fun GroupMemberDto.toModel(): GroupMember =
    GroupMember(
        type = type.toModel(),
        id = id.toDirectoryUserId(),
        fullName = fullName,
        email = email,
        githubUsername = githubUsername,
        spaceUsername = spaceUsername,
        teamId = teamId?.let { DirectoryTeamId(it) },
        teamName = teamName,
        teamHierarchicalName = teamHierarchicalName,
        confirmedTeamId = confirmedTeamId?.let { DirectoryTeamId(it) },
        confirmedTeamName = confirmedTeamName,
        confirmedTeamHierarchicalName = confirmedTeamHierarchicalName,
        rotated = rotated,
        isReviewer = isReviewer,
    )

/**
 * Same field mapping as a member, minus isReviewer. The model type is imported under an alias,
 * GroupManagerModel.
 */
private fun GroupManagerDto.toModel(): GroupManagerModel =
    GroupManagerModel(
        type = type.toModel(),
        id = id.toDirectoryUserId(),
        fullName = fullName,
        email = email,
        githubUsername = githubUsername,
        spaceUsername = spaceUsername,
        teamId = teamId?.let { DirectoryTeamId(it) },
        teamName = teamName,
        teamHierarchicalName = teamHierarchicalName,
        confirmedTeamId = confirmedTeamId?.let { DirectoryTeamId(it) },
        confirmedTeamName = confirmedTeamName,
        confirmedTeamHierarchicalName = confirmedTeamHierarchicalName,
        rotated = rotated,
    )

/**
 * Because this when is an expression, it must be exhaustive, so a new DTO reviewers variant stops
 * compilation here until it is mapped.
 */
private fun GroupReviewersDto.toModel(): GroupReviewers =
    when (this) {
        is GroupReviewersDto.Reviewers -> GroupReviewers.Reviewers(
            reviewers = reviewers.map { it.toModel() },
        )
        is GroupReviewersDto.ParentDelegate -> GroupReviewers.ParentDelegate(
            reviewers = reviewers?.map { it.toModel() },
            source = source?.toModel(),
        )
    }

/**
 * Editors carry no confirmed-team fields and no rotated flag, unlike members and managers.
 */
private fun GroupEditorDto.toModel(): GroupEditor =
    GroupEditor(
        type = type.toModel(),
        id = id.toDirectoryUserId(),
        fullName = fullName,
        email = email,
        githubUsername = githubUsername,
        spaceUsername = spaceUsername,
        teamId = teamId?.let { DirectoryTeamId(it) },
        teamName = teamName,
        teamHierarchicalName = teamHierarchicalName,
    )

/**
 * Both directValue and inheritedValue are kept alongside value, so callers can show where the
 * effective value comes from. The flags are copied unchanged.
 */
private fun GroupAttributeDto.toModel(): GroupAttribute =
    GroupAttribute(
        key = key,
        value = value,
        directValue = directValue,
        inheritedValue = inheritedValue,
        inherited = inherited,
        requiredByTemplate = requiredByTemplate,
        missingValue = missingValue,
    )

/**
 * hasUsages is copied unchanged.
 */
private fun GroupAliasDto.toModel(): GroupAlias = GroupAlias(name = name, hasUsages = hasUsages)

/**
 * Each permission flag is copied without defaulting.
 */
private fun GroupPermissionsDto.toModel(): GroupPermissions =
    GroupPermissions(canEdit = canEdit, canArchive = canArchive)

/**
 * hasAttentionItems defaults to false, and callerRoles and matchReasons default to empty. members,
 * reviewers, manager, aliases and attributes stay null, so their absence stays distinct from
 * empty. Match reasons that map to null are dropped: [Name, Unknown, Alias("x")] becomes [Name,
 * Alias("x")].
 */
private fun GroupListItemDto.toModel(): GroupListItem =
    GroupListItem(
        id = GroupId(id),
        name = name,
        normalizedName = normalizedName,
        url = url,
        parentId = parentId?.let { GroupId(it) },
        hasSubgroups = hasSubgroups,
        hasAttentionItems = hasAttentionItems ?: false,
        callerRoles = callerRoles?.map { GroupCallerRole.valueOf(it.name) }.orEmpty(),
        templateId = templateId?.let { TemplateId(it) },
        templateName = templateName,
        members = members?.map { it.toModel() },
        reviewers = reviewers?.toModel(),
        manager = manager?.toModel(),
        aliases = aliases?.map { it.toModel() },
        attributes = attributes?.map { it.toModel() },
        matchReasons = matchReasons?.mapNotNull { it.toModel() }.orEmpty(),
        archived = archived,
    )

/**
 * Ids keep their order from the DTO, and each one is wrapped in GroupId.
 */
private fun GroupHierarchySearchPathDto.toModel(): GroupHierarchySearchPath =
    GroupHierarchySearchPath(groupIds = groupIds.map { GroupId(it) })

/**
 * Both the alias name and its normalized form are copied.
 */
private fun GroupListAliasDto.toModel(): GroupListAlias =
    GroupListAlias(name = name, normalizedName = normalizedName)

/**
 * The id is wrapped and the name is copied.
 */
private fun GroupNameItemDto.toModel(): GroupNameItem =
    GroupNameItem(id = GroupId(id), name = name)

/**
 * Unlike GroupAttributeDto, list attributes carry only key and value.
 */
private fun GroupListAttributeDto.toModel(): GroupListAttribute =
    GroupListAttribute(key = key, value = value)

/**
 * Returns null for reasons the model has no counterpart for. The list item mapper removes those
 * with mapNotNull.
 */
private fun GroupListMatchReasonDto.toModel(): GroupListMatchReason? =
    when (this) {
        // Name and Unknown are matched by equality as single objects, and the other branches by
        // type check, so their payload fields can be read.
        GroupListMatchReasonDto.Name -> GroupListMatchReason.Name
        is GroupListMatchReasonDto.Alias -> GroupListMatchReason.Alias(aliasName = aliasName)
        is GroupListMatchReasonDto.Manager -> GroupListMatchReason.Manager(fullName = fullName, email = email)
        is GroupListMatchReasonDto.Member -> GroupListMatchReason.Member(fullName = fullName, email = email)
        is GroupListMatchReasonDto.Editor -> GroupListMatchReason.Editor(fullName = fullName, email = email)
        // Mapping to null here, rather than throwing, lets an unrecognised reason pass without
        // failing the item.
        GroupListMatchReasonDto.Unknown -> null
    }

/**
 * Only id and name are kept from a suggestion.
 */
private fun GroupSuggestionDto.toModel(): GroupSuggestion =
    GroupSuggestion(id = GroupId(id), name = name)

/**
 * The id is wrapped in GroupId and the name is copied.
 */
private fun GroupRefDto.toModel(): GroupRef = GroupRef(id = GroupId(id), name = name)

/**
 * AuditEventType.valueOf matches enum constants by name. A wire type whose name has no counterpart
 * in the model enum throws IllegalArgumentException, and the whole page mapping fails with it.
 * groupName and templateName hold the names as they were when the event was recorded.
 */
internal fun AuditEventDto.toModel(): AuditEvent =
    AuditEvent(
        id = AuditEventId(id),
        timestamp = timestamp,
        actor = actor.toModel(),
        eventType = AuditEventType.valueOf(eventType.name),
        description = description,
        groupId = groupId?.let { GroupId(it) },
        groupName = groupName,
        templateId = templateId?.let { TemplateId(it) },
        templateName = templateName,
    )

/**
 * type goes through valueOf by name and throws on a name with no model constant. A present id must
 * be a valid UUID string or UUID.fromString throws IllegalArgumentException, and a null id stays
 * null.
 */
internal fun AuditEventActorDto.toModel(): AuditEventActor =
    AuditEventActor(
        type = AuditEventActorType.valueOf(type.name),
        id = id?.let { DirectoryUserId(UUID.fromString(it)) },
        fullName = fullName,
        email = email,
    )

/**
 * The when is exhaustive over the single DTO constant, so adding a principal type to the DTO
 * breaks compilation here until it is mapped.
 */
private fun GroupPrincipalTypeDto.toModel(): GroupPrincipalType =
    when (this) {
        GroupPrincipalTypeDto.DIRECTORY_USER -> GroupPrincipalType.DIRECTORY_USER
    }

/**
 * Used for member, manager and editor ids. It throws IllegalArgumentException when the string is
 * not in UUID form.
 */
private fun String.toDirectoryUserId(): DirectoryUserId = DirectoryUserId(UUID.fromString(this))
