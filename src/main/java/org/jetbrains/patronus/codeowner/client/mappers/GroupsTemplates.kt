/*
 * Converts group-template data between the API DTOs and the client model types. Response DTOs
 * become models through the public `toModel` functions, and client requests become request DTOs
 * through the `toDto` functions. Raw ids are wrapped in `TemplateId` or `TemplateAttributeId` on
 * the way in and unwrapped on the way out. The private helpers at the end convert nested
 * attributes and permissions for both directions.
 */
package org.jetbrains.patronus.codeowner.client.mappers

import org.jetbrains.patronus.api.dto.groups.GroupTemplateAttributeDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateCreateRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateDetailDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateNameAvailabilityDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplatePatchRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplatePermissionsDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateSuggestionDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateSummaryDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateUnarchiveRequestDto
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateAttribute
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateAttributeInput
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateCreateRequest
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateDetail
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateNameAvailability
import org.jetbrains.patronus.codeowner.client.model.GroupTemplatePatchRequest
import org.jetbrains.patronus.codeowner.client.model.GroupTemplatePermissions
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateSuggestion
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateSummary
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateUnarchiveRequest
import org.jetbrains.patronus.codeowner.client.model.TemplateAttributeId
import org.jetbrains.patronus.codeowner.client.model.TemplateId

/**
 * Each nested attribute is converted by the private `toModel`, so a single attribute without an id
 * makes this whole conversion throw.
 */
internal fun GroupTemplateSummaryDto.toModel(): GroupTemplateSummary = GroupTemplateSummary(
    id = TemplateId(id),
    name = name,
    normalizedName = normalizedName,
    groupCount = groupCount,
    minMembers = minMembers,
    allowEditByMembers = allowEditByMembers,
    managerRequired = managerRequired,
    attributes = attributes.map { it.toModel() },
    archived = archived,
)

/**
 * Unlike the summary, this carries `activeGroupCount` and the caller's permissions, which the
 * private permissions mapper converts.
 */
internal fun GroupTemplateDetailDto.toModel(): GroupTemplateDetail = GroupTemplateDetail(
    id = TemplateId(id),
    name = name,
    normalizedName = normalizedName,
    minMembers = minMembers,
    allowEditByMembers = allowEditByMembers,
    managerRequired = managerRequired,
    attributes = attributes.map { it.toModel() },
    activeGroupCount = activeGroupCount,
    callerPermissions = callerPermissions.toModel(),
    archived = archived,
)

internal fun GroupTemplateNameAvailabilityDto.toModel(): GroupTemplateNameAvailability =
    GroupTemplateNameAvailability(available = available)

internal fun GroupTemplateSuggestionDto.toModel(): GroupTemplateSuggestion =
    GroupTemplateSuggestion(id = TemplateId(id), name = name)

/**
 * Attribute inputs go through the private `toDto`, so an input without an id is sent with a null
 * id.
 */
internal fun GroupTemplateCreateRequest.toDto(): GroupTemplateCreateRequestDto =
    GroupTemplateCreateRequestDto(
        name = name,
        minMembers = minMembers,
        allowEditByMembers = allowEditByMembers,
        managerRequired = managerRequired,
        attributes = attributes.map { it.toDto() },
    )

/**
 * Each `updateMask` entry is sent as its `wireValue`. A null `attributes` stays null rather than
 * becoming an empty list, so the DTO can tell "not supplied" apart from "no attributes".
 */
internal fun GroupTemplatePatchRequest.toDto(): GroupTemplatePatchRequestDto =
    GroupTemplatePatchRequestDto(
        updateMask = updateMask.map { it.wireValue },
        name = name,
        minMembers = minMembers,
        allowEditByMembers = allowEditByMembers,
        managerRequired = managerRequired,
        attributes = attributes?.map { it.toDto() },
    )

internal fun GroupTemplateUnarchiveRequest.toDto(): GroupTemplateUnarchiveRequestDto =
    GroupTemplateUnarchiveRequestDto(name = name)

/**
 * The same DTO type serves requests, where `id` may be null, and responses. On responses the id is
 * required, and `requireNotNull` throws `IllegalArgumentException` with this message when it is
 * missing.
 */
private fun GroupTemplateAttributeDto.toModel(): GroupTemplateAttribute =
    GroupTemplateAttribute(
        id = TemplateAttributeId(
            value = requireNotNull(id) { "Template attribute id must be present in responses" },
        ),
        key = key,
        required = required,
    )

private fun GroupTemplatePermissionsDto.toModel(): GroupTemplatePermissions =
    GroupTemplatePermissions(
        canEdit = canEdit,
        canArchive = canArchive,
    )

/**
 * A new attribute input with no id maps to a null DTO id, which `id?.value` keeps.
 */
private fun GroupTemplateAttributeInput.toDto(): GroupTemplateAttributeDto =
    GroupTemplateAttributeDto(
        id = id?.value,
        key = key,
        required = required,
    )
